package com.britezo.parenting.ui.fragments.profile.childprofile;

/**
 * Holds the class name of the view model, used as a key for lookup.
 */
public abstract class ChildProfileViewModelKey {
    /**
     * Must match the view model's fully qualified class name exactly, or the lookup finds nothing.
     */
    public static String viewModelClassName = "com.britezo.parenting.ui.fragments.profile.childprofile.ChildProfileViewModel";
}
