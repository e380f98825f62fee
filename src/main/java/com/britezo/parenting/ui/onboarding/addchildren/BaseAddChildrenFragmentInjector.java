/*
 * Injector that takes a BaseAddChildrenFragment; BaseAddChildrenInjectingFragment casts its
 * component to this type.
 */
package com.britezo.parenting.ui.onboarding.addchildren;

public interface BaseAddChildrenFragmentInjector {

    void inject(BaseAddChildrenFragment fragment);

}
