/*
 * Reports the pathways feature as enabled: isEnabled always returns true.
 */
package com.dordevan.pathways;

public abstract class PathwaysFeatureFlags {

    public static boolean isEnabled() {
        return true;
    }
}
