/*
 * Static helpers that store an AppPreferences and an OviaRestService straight into a
 * BaseDoctorProviderFragment's fields, each method writing exactly one field.
 */
package com.britezo.ovia.ui.fragment.doctorprovider;

import app.AppPreferences;

import com.britezo.ovia.network.OviaRestService;

public abstract class DoctorProviderFragmentMembersInjector {

  public static void injectCallback(BaseDoctorProviderFragment fragment,
      AppPreferences appPreferences) {
    fragment.appPreferences = appPreferences;
  }

  public static void injectRestService(BaseDoctorProviderFragment fragment,
      OviaRestService restService) {
    fragment.restService = restService;
  }
}
