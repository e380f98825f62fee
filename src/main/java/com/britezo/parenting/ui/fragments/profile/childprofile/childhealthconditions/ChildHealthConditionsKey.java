package com.britezo.parenting.ui.fragments.profile.childprofile.childhealthconditions;

/**
 * Holds the class name of the view model, used as a key for lookup.
 */
public abstract class ChildHealthConditionsKey {
    /**
     * Must equal ChildHealthConditionsKeyHolder's value; both name view model class b in this
     * package.
     */
    public static String viewModelClassName = "com.britezo.parenting.ui.fragments.profile.childprofile.childhealthconditions.b";
}
