/*
 * Offers one static check, isEnabled, which unconditionally returns true.
 */
package com.britezo.parenting.ui.settings;

public abstract class FeatureToggles {
    public static boolean isEnabled() {
        return true;
    }
}
