/*
 * Assigns an AppPreferences to HealthPlanFragment.config and a raw Function1 to its
 * launchSecureAccess field, with one static setter for each, storing references exactly as passed.
 */
package com.dordevan.healthplan;

import app.AppPreferences;

import kotlin.jvm.functions.Function1;

public abstract class HealthPlanFragmentFieldInjector {
  public static void injectFirstDependency(HealthPlanFragment instance, AppPreferences config) {
    instance.config = config;
  }

  public static void injectSecondDependency(HealthPlanFragment instance,
      Function1 launchSecureAccess) {
    instance.launchSecureAccess = launchSecureAccess;
  }
}
