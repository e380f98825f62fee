/*
 * A static setter that writes an AppPreferences directly into a HealthPlanLandingPageFragment's
 * config field, with no checks.
 */
package com.dordevan.healthplan;

import app.AppPreferences;

public abstract class HealthPlanLandingPageFragmentInjector {

    public static void setLandingDependency(HealthPlanLandingPageFragment instance, AppPreferences injectedValue) {
        instance.config = injectedValue;
    }

}
