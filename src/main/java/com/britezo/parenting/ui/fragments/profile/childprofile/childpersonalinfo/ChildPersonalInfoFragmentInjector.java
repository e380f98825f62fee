/*
 * HiltChildPersonalInfoFragment casts its generated component to this type to inject the fragment.
 */
package com.britezo.parenting.ui.fragments.profile.childprofile.childpersonalinfo;

public interface ChildPersonalInfoFragmentInjector {
    void injectChildPersonalInfoFragment(ChildPersonalInfoFragment childPersonalInfoFragment);
}
