/*
 * Static helpers that fill an AppLaunchTrackerFragment's config and reviewPeriods fields with the
 * given AppPreferences and InAppReviewPeriods, one field per method.
 */
package com.britezo.ovia.ui.fragment.more.debug;

import app.AppPreferences;

import com.britezo.ovia.timeline.datasource.InAppReviewPeriods;

public abstract class DebugReviewFragmentMembersInjector {

  public static void injectCallback(AppLaunchTrackerFragment fragment, AppPreferences config) {
    fragment.config = config;
  }

  public static void injectInAppReviewPeriods(AppLaunchTrackerFragment fragment,
      InAppReviewPeriods inAppReviewPeriods) {
    fragment.reviewPeriods = inAppReviewPeriods;
  }
}
