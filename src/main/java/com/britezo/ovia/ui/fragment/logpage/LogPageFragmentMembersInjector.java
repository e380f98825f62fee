/*
 * Static helpers that write an AppPreferences and an OviaRestService straight into a
 * LogPageFragment's fields, one field per method.
 */
package com.britezo.ovia.ui.fragment.logpage;

import app.AppPreferences;

import com.britezo.ovia.network.OviaRestService;

public abstract class LogPageFragmentMembersInjector {

  public static void injectCallback(LogPageFragment fragment, AppPreferences appPreferences) {
    fragment.appPreferences = appPreferences;
  }

  public static void injectRestService(LogPageFragment fragment, OviaRestService restService) {
    fragment.restService = restService;
  }
}
