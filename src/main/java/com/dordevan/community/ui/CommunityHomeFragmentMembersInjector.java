/*
 * Writes the given AppPreferences straight into the fragment's config field, unchecked.
 */
package com.dordevan.community.ui;

import app.AppPreferences;

public abstract class CommunityHomeFragmentMembersInjector {
  public static void injectField(CommunityHomeFragment instance, AppPreferences config) {
    instance.config = config;
  }
}
