/*
 * Reports the health conditions feature as enabled: isEnabled always returns true.
 */
package com.dordevan.profile.healthconditions;

public abstract class HealthConditionsFeatureFlags {

    public static boolean isEnabled() {
        return true;
    }
}
