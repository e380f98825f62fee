/*
 * Drives a timed analytics event that measures how long the timeline is viewed, using four flags
 * that lifecycle and scroll callbacks update. Timing runs only while content is loaded, the view
 * is visible and no scroll is in progress. Each callback first updates its flag, then either
 * starts the timed event, if all three conditions hold and it is not already running, or ends it,
 * if the change broke a condition. Every finished scroll also sends a TimelineScrolled event with
 * the first visible position and the row count.
 */
package com.britezo.ovia.timeline.ui;

import analytics.Analytics;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import timber.log.Timber;

public final class TimelineViewingTracker {
    private boolean scrolling;
    private boolean trackingViewingTime;
    private boolean contentLoaded;
    private boolean viewVisible;

    private boolean isTrackable() {
        return contentLoaded && viewVisible;
    }

    private void reportScrollPosition(int firstVisiblePosition, int totalRows) {
        Analytics.trackEvent("TimelineScrolled",
                MapsKt.mapOf(TuplesKt.to("scrolledToElement",
                        String.valueOf(firstVisiblePosition)),
                        TuplesKt.to("totalElements", String.valueOf(totalRows))));
    }

    /**
     * The trackingViewingTime check keeps a second start from opening another timed event while
     * one is still running.
     */
    private boolean shouldStartTracking() {
        return isTrackable() && !trackingViewingTime && !scrolling;
    }

    private void startTracking() {
        Timber.Forest.d("startTrackingUserViewingTime() called");
        trackingViewingTime = true;
        Analytics.startTimedEvent("TimelineViewedWithDuration");
    }

    private void stopTracking() {
        Timber.Forest.d("stopTrackingUserViewingTime() called");

        trackingViewingTime = false;
        Analytics.endTimedEvent("TimelineViewedWithDuration");
    }

    public final void onContentLoaded(boolean true_if_loading) {
        Timber.Forest.d("notifyTimelineContentLoaded() called");

        // The flag means "loading", so it is inverted. onContentLoaded(true) marks content as not
        // loaded and ends any running timing, while onContentLoaded(false) marks it loaded and may
        // start timing.
        contentLoaded = !true_if_loading;
        if (shouldStartTracking()) {
            startTracking();
        } else if (true_if_loading && trackingViewingTime) {
            stopTracking();
        }
    }

    public final void onScrollStarted() {
        Timber.Forest.d("notifyTimelineScrollStarted() called");

        scrolling = true;
        if (trackingViewingTime) {
            stopTracking();
        }
    }

    public final void onScrollStopped(int firstVisiblePosition, int totalRows) {
        Timber.Forest.d("notifyTimelineScrollStopped() called with: firstVisiblePosition = [" +
                firstVisiblePosition + "], totalRows = [" + totalRows + ']');

        scrolling = false;
        if (shouldStartTracking()) {
            startTracking();
        }
        // Example: the view is visible and loaded, and a scroll stops at row 5 of 20. Timing
        // restarts and TimelineScrolled is sent with "5" and "20". The report is sent even when
        // timing does not restart.
        reportScrollPosition(firstVisiblePosition, totalRows);
    }

    public final void onViewInvisible() {
        Timber.Forest.d("notifyTimelineViewBecomesInvisible() called");
        viewVisible = false;
        if (trackingViewingTime) {
            stopTracking();
        }
    }

    public final void onViewVisible() {
        Timber.Forest.d("notifyTimelineViewBecomesVisible() called");

        viewVisible = true;

        if (shouldStartTracking()) {
            startTracking();
        }
    }
}
