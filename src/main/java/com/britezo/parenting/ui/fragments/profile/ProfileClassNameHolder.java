/*
 * Holds one public, non-final static string naming a class in this package.
 */
package com.britezo.parenting.ui.fragments.profile;

public abstract class ProfileClassNameHolder {
    public static String className = "com.britezo.parenting.ui.fragments.profile.r";
}
