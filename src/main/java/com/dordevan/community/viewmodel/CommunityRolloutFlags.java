/*
 * Returns true unconditionally; nothing is read or checked here.
 */
package com.dordevan.community.viewmodel;

public abstract class CommunityRolloutFlags {
    public static boolean isEnabled() {
        return true;
    }
}
