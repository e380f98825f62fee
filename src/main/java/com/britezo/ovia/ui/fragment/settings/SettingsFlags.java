/*
 * Reports the settings flag as on, since isEnabled always returns true.
 */
package com.britezo.ovia.ui.fragment.settings;

public abstract class SettingsFlags {

    public static boolean isEnabled() {
        return true;
    }
}
