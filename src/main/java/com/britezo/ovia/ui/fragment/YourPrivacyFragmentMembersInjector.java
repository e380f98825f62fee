package com.britezo.ovia.ui.fragment;

import com.britezo.ovia.network.OviaRestService;

import app.AppPreferences;
import interstitial.InterstitialConfigStore;

/**
 * Static setters that each assign one dependency to a YourPrivacyFragment field. injectNavigator
 * stores the AppPreferences in oviaConfig, and injectPrivacySettings stores the
 * InterstitialConfigStore in userPrefs.
 */
public abstract class YourPrivacyFragmentMembersInjector {
  public static void injectRestService(YourPrivacyFragment instance,
      OviaRestService restService) {
    instance.restService = restService;
  }

  public static void injectNavigator(YourPrivacyFragment instance, AppPreferences oviaConfig) {
    instance.oviaConfig = oviaConfig;
  }

  public static void injectPrivacySettings(YourPrivacyFragment instance,
      InterstitialConfigStore userPrefs) {
    instance.userPrefs = userPrefs;
  }
}
