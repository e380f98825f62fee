/*
 * isEnabled has no conditions and returns true on every call.
 */
package com.britezo.parenting.ui.milestones;

public abstract class MilestoneFeatureFlags {

    public static boolean isEnabled() {
        return true;
    }

}
