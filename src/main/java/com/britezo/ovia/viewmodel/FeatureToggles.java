/*
 * Holds a single feature switch whose isEnabled always returns true.
 */
package com.britezo.ovia.viewmodel;

public abstract class FeatureToggles {

    public static boolean isEnabled() {
        return true;
    }
}
