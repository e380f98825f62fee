/*
 * Reports the track-pregnancy feature as enabled: isEnabled always returns true.
 */
package com.dordevan.profile.fertility.trackpregnancy;

public abstract class TrackPregnancyFeatureFlags {

    public static boolean isEnabled() {
        return true;
    }
}
