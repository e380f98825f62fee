/*
 * Static helper that assigns the given AppPreferences to a DebugHelpshiftIssueFieldsFragment's
 * config field.
 */
package com.britezo.ovia.ui.fragment.more.debug;

import app.AppPreferences;

public abstract class DebugHelpshiftIssueFieldsFragmentMembersInjector {

  public static void injectCallback(DebugHelpshiftIssueFieldsFragment fragment,
      AppPreferences appPreferences) {
    fragment.config = appPreferences;
  }
}
