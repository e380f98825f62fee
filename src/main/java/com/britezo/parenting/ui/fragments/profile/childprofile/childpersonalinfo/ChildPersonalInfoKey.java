package com.britezo.parenting.ui.fragments.profile.childprofile.childpersonalinfo;

/**
 * Holds the class name of the view model, used as a key for lookup.
 */
public abstract class ChildPersonalInfoKey {
    /**
     * Must equal ChildPersonalInfoKeyHolder's value; both name view model class x in this package.
     */
    public static String viewModelClassName = "com.britezo.parenting.ui.fragments.profile.childprofile.childpersonalinfo.x";
}
