/*
 * Static isEnabled check for this package that always returns true.
 */
package com.britezo.parenting.ui.fragments.profile.childadminprofile;

public abstract class ChildAdminProfileFlags {
    public static boolean isEnabled() {
        return true;
    }
}
