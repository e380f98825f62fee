/*
 * Always returns true; no input or state is consulted.
 */
package com.dordevan.community.viewmodel;

public abstract class CommunityFeatureFlags {
    public static boolean isEnabled() {
        return true;
    }
}
