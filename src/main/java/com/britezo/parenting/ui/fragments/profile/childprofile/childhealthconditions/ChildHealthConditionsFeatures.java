/*
 * isEnabled always returns true, and nothing here turns the feature off.
 */
package com.britezo.parenting.ui.fragments.profile.childprofile.childhealthconditions;

public abstract class ChildHealthConditionsFeatures {
    public static final boolean isEnabled() {
        return true;
    }
}
