/*
 * Reports the start-week-on feature as enabled; isEnabled returns true unconditionally.
 */
package com.britezo.ovia.ui.fragment.settings.startweekon;

public abstract class StartWeekOnFlags {
    public static boolean isEnabled() {
        return true;
    }
}
