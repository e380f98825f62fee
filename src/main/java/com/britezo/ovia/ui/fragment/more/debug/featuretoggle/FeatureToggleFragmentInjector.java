package com.britezo.ovia.ui.fragment.more.debug.featuretoggle;

/**
 * Whatever Hilt_FeatureToggleFragment's r0() returns must implement this, or injection throws
 * ClassCastException.
 */
public interface FeatureToggleFragmentInjector {
    void inject(FeatureToggleFragment featureToggleFragment);
}
