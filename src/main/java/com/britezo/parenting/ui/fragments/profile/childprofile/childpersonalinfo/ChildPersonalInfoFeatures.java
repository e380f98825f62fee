/*
 * isEnabled always returns true, so the feature is never reported as off.
 */
package com.britezo.parenting.ui.fragments.profile.childprofile.childpersonalinfo;

public abstract class ChildPersonalInfoFeatures {
    public static final boolean isEnabled() {
        return true;
    }
}
