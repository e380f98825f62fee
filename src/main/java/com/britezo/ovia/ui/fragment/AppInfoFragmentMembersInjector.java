/*
 * Static setters that each write one dependency straight into an AppInfoFragment field.
 * injectTracker stores the AppPreferences in appPreferences.
 */
package com.britezo.ovia.ui.fragment;

import com.britezo.ovia.model.ApplicationInfo;

import app.AppPreferences;

public abstract class AppInfoFragmentMembersInjector {
  public static void injectTracker(AppInfoFragment instance, AppPreferences appPreferences) {
    instance.appPreferences = appPreferences;
  }

  public static void injectApplicationInfo(AppInfoFragment instance,
      ApplicationInfo applicationInfo) {
    instance.applicationInfo = applicationInfo;
  }
}
