/*
 * Declares the single entry point that injects a ChildAdminProfileFragment.
 */
package com.britezo.parenting.ui.fragments.profile.childadminprofile;

public interface ChildAdminProfileFragmentComponent {
    void injectFragment(ChildAdminProfileFragment fragment);
}
