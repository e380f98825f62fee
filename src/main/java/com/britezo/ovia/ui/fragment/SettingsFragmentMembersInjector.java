package com.britezo.ovia.ui.fragment;

import app.AppPreferences;

/**
 * Writes the given AppPreferences into a LoginFragment's config field.
 */
public abstract class SettingsFragmentMembersInjector {
  public static void injectNavigator(LoginFragment instance, AppPreferences config) {
    instance.config = config;
  }
}
