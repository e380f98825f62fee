/*
 * Two static setters, on a HealthPathwaysFragment, write an AppPreferences into config and an
 * InterstitialConfigStore into remoteConfig. Each assigns directly, with no checks and no required
 * order.
 */
package com.dordevan.pathways;

import app.AppPreferences;

import interstitial.InterstitialConfigStore;

public abstract class HealthPathwaysFragmentInjector {

    public static void setPathwaysDependency(HealthPathwaysFragment instance, AppPreferences injectedValue) {
        instance.config = injectedValue;
    }

    public static void setPathwaysRepository(HealthPathwaysFragment instance, InterstitialConfigStore injectedValue) {
        instance.remoteConfig = injectedValue;
    }

}
