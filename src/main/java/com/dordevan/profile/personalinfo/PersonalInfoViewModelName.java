/*
 * Exposes the view model's fully qualified class name as a string in a non-final public static
 * field.
 */
package com.dordevan.profile.personalinfo;

// ViewModel identifier: com.dordevan.profile.personalinfo.PersonalInfoViewModel
public abstract class PersonalInfoViewModelName {
    public static String className = "com.dordevan.profile.personalinfo.PersonalInfoViewModel";
};
