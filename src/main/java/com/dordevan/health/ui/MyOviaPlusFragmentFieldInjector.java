/*
 * Assigns an AppPreferences to a MyOviaPlusFragment's config field and an InterstitialConfigStore
 * to its analyticsHelper field, with one static setter for each, storing each reference as passed.
 */
package com.dordevan.health.ui;

import app.AppPreferences;

import interstitial.InterstitialConfigStore;

public abstract class MyOviaPlusFragmentFieldInjector {
  public static void injectFirstDependency(MyOviaPlusFragment instance, AppPreferences config) {
    instance.config = config;
  }

  public static void injectSecondDependency(MyOviaPlusFragment instance,
      InterstitialConfigStore analyticsHelper) {
    instance.analyticsHelper = analyticsHelper;
  }
}
