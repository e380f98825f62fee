/*
 * Reports the MyCycle feature as enabled: isEnabled always returns true.
 */
package com.dordevan.profile.fertility.mycycle;

public abstract class MyCycleFeatureFlags {

    public static boolean isEnabled() {
        return true;
    }
}
