/*
 * Exposes a static isEnabled check that returns true unconditionally.
 */
package com.britezo.parenting.ui.fragments.notificationsfeed;

public abstract class NotificationsFeedFlags {
    public static boolean isEnabled() {
        return true;
    }
}
