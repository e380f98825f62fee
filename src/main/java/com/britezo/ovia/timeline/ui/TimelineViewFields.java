/*
 * Static setters that put collaborators into a TimelineFragment's fields from outside the
 * fragment.
 */
package com.britezo.ovia.timeline.ui;

import app.AppPreferences;
import avatar.AvatarFileHandler;
import interstitial.InterstitialConfigStore;

public abstract class TimelineViewFields {

    public static void setDataSource(TimelineFragment fragment, AvatarFileHandler dataSource) {
        fragment.avatarFileHandler = dataSource;
    }

    public static void setTimelineSource(TimelineFragment fragment, AppPreferences timelineSource) {
        fragment.baseConfig = timelineSource;
    }

    public static void setAlertSource(TimelineFragment fragment, InterstitialConfigStore alertSource) {
        // The parameter names differ from the target fields: this setter stores an
        // InterstitialConfigStore in photoHandler, and the two above store into avatarFileHandler
        // and baseConfig.
        fragment.photoHandler = alertSource;
    }

}
