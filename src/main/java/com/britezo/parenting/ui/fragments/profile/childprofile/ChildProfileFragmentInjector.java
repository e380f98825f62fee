/*
 * HiltChildProfileFragment casts its generated component to this type to inject the fragment.
 */
package com.britezo.parenting.ui.fragments.profile.childprofile;

public interface ChildProfileFragmentInjector {
    void injectChildProfileFragment(ChildProfileFragment fragment);
}
