package com.britezo.parenting.ui.fragments.profile.childadminprofile;

/**
 * Same value as ChildAdminProfileClassNames; keep the two in step.
 */
public abstract class ChildAdminProfileClassNameHolder {
    /**
     * Fully qualified name of the child admin profile view model class.
     */
    public static String viewModelClassName = "com.britezo.parenting.ui.fragments.profile.childadminprofile.ChildAdminProfileViewModel";
}
