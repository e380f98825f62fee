package com.britezo.parenting.ui.onboarding.addchildren;

/**
 * AddChildrenFragmentBase casts the generatedComponent() result to this type before injecting an
 * AddChildrenFragment.
 */
public interface AddChildrenStepInjector {
    void inject(AddChildrenFragment injectedFragment);
}
