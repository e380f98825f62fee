/*
 * Holds a public, reassignable static string with a fully qualified class name.
 */
package com.britezo.parenting.ui.fragments.profile;

public abstract class ProfileClassNames {
    public static String className = "com.britezo.parenting.ui.fragments.profile.r";
}
