package com.britezo.parenting.ui.fragments.profile.childadminprofile;

/**
 * Must equal the view model's full class name; it is not updated when that class is renamed.
 */
public abstract class ChildAdminProfileClassNames {
    /**
     * Fully qualified name of the child admin profile view model class.
     */
    public static String viewModelClassName = "com.britezo.parenting.ui.fragments.profile.childadminprofile.ChildAdminProfileViewModel";
}
