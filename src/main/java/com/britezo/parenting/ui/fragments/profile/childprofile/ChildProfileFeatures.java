/*
 * isEnabled always returns true, so callers never see this feature switched off.
 */
package com.britezo.parenting.ui.fragments.profile.childprofile;

public abstract class ChildProfileFeatures {
    public static final boolean isEnabled() {
        return true;
    }
}
