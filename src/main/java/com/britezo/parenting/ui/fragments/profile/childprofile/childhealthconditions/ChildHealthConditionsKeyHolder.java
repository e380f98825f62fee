/*
 * Repeats ChildHealthConditionsKey's class name string in a public, non-final static field.
 */
package com.britezo.parenting.ui.fragments.profile.childprofile.childhealthconditions;

public abstract class ChildHealthConditionsKeyHolder {
    public static String viewModelClassName = "com.britezo.parenting.ui.fragments.profile.childprofile.childhealthconditions.b";
}
