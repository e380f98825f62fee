/*
 * Provides one static check, isEnabled, which always returns true.
 */
package com.britezo.ovia.ui.activity;

public abstract class FeatureToggles {

    public static boolean isEnabled() {
        return true;
    }

}
