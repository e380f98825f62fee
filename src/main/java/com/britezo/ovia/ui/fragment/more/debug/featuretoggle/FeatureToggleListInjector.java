/*
 * Stores the given list reference in a FeatureToggleFragment's models field, with no copy or
 * check.
 */
package com.britezo.ovia.ui.fragment.more.debug.featuretoggle;

import java.util.List;

public abstract class FeatureToggleListInjector {

    public static void setToggles(FeatureToggleFragment featureToggleFragment, List models) {
        featureToggleFragment.models = models;
    }
}
