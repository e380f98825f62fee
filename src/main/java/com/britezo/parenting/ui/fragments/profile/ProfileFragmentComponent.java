package com.britezo.parenting.ui.fragments.profile;

/**
 * HiltProfileFragment.inject() passes the fragment here once, on its first attach.
 */
public interface ProfileFragmentComponent {
    
    /**
     * Injects dependencies into ParentingProfileFragment
     * @param fragment The fragment to inject dependencies into
     */
    void injectFragment(ParentingProfileFragment fragment);
}
