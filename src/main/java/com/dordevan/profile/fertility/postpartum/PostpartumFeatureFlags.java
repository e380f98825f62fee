/*
 * Reports the postpartum feature as enabled: isEnabled always returns true.
 */
package com.dordevan.profile.fertility.postpartum;

public abstract class PostpartumFeatureFlags {

    public static boolean isEnabled() {
        return true;
    }
}
