/*
 * Writes the given AppPreferences straight into the fragment's config field, with no null check.
 */
package com.dordevan.community.ui;

import app.AppPreferences;

public abstract class CommunityAudienceFragmentMembersInjector {
  public static void injectField(CommunityAudienceFragment instance, AppPreferences config) {
    instance.config = config;
  }
}
