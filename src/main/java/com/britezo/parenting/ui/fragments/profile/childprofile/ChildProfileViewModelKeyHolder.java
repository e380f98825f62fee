/*
 * Repeats ChildProfileViewModelKey's class name string in a public, non-final static field.
 */
package com.britezo.parenting.ui.fragments.profile.childprofile;

public abstract class ChildProfileViewModelKeyHolder {
    public static String viewModelClassName = "com.britezo.parenting.ui.fragments.profile.childprofile.ChildProfileViewModel";
}
