package com.britezo.ovia.ui.fragment.more.debug.featuretoggle;

/**
 * Whatever Hilt_FeatureToggleFragment's generatedComponent() returns must implement this, or injection throws
 * ClassCastException.
 */
public interface FeatureToggleFragmentInjector {
    void inject(FeatureToggleFragment featureToggleFragment);
}
