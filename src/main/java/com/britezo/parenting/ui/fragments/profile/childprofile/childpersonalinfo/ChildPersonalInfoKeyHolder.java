/*
 * Repeats ChildPersonalInfoKey's class name string in a public, non-final static field.
 */
package com.britezo.parenting.ui.fragments.profile.childprofile.childpersonalinfo;

public abstract class ChildPersonalInfoKeyHolder {
    public static String viewModelClassName = "com.britezo.parenting.ui.fragments.profile.childprofile.childpersonalinfo.x";
}
