/*
 * Static helper that writes the injected preferences into MainActivity's config field.
 */
package com.britezo.parenting.ui.activities;

import com.britezo.parenting.application.ParentingPreferences;

public abstract class MainActivityMembersInjector {

  public static void injectAppPreferences(MainActivity instance, ParentingPreferences appPreferences) {
    instance.config = appPreferences;
  }

}
