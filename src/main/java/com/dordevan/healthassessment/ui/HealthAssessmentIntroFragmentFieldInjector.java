/*
 * Assigns an AppPreferences to HealthAssessmentIntroFragment.config through one static setter,
 * storing the reference as passed.
 */
package com.dordevan.healthassessment.ui;

import app.AppPreferences;

public abstract class HealthAssessmentIntroFragmentFieldInjector {
  public static void injectFirstDependency(HealthAssessmentIntroFragment instance,
      AppPreferences config) {
    instance.config = config;
  }
}
