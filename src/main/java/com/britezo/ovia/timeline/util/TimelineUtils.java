package com.britezo.ovia.timeline.util;

import android.app.Activity;
import android.view.View;

/**
 * The timeline card actions as the calendar screen names them. Both share the card:
 * performItemClick a picture of its view, updateFavorite its text and image.
 */
public final class TimelineUtils {

    private TimelineUtils() {
    }

    public static void performItemClick(Activity activity, View itemView) {
        TimelineShareUtil.shareView(activity, itemView);
    }

    public static void updateFavorite(Activity activity, String text, String imageUri) {
        TimelineShareUtil.share(activity, text, imageUri);
    }
}
