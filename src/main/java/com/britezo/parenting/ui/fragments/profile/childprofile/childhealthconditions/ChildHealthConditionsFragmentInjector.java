/*
 * HiltChildHealthConditionsFragment casts its generated component to this type to inject the
 * fragment.
 */
package com.britezo.parenting.ui.fragments.profile.childprofile.childhealthconditions;

public interface ChildHealthConditionsFragmentInjector {
    void injectChildHealthConditionsFragment(ChildHealthConditionsFragment childHealthConditionsFragment);
}
