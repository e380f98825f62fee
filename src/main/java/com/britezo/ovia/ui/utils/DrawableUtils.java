package com.britezo.ovia.ui.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.core.content.ContextCompat;

/**
 * Written from its callers: HeaderColorVariation builds its radio buttons with
 * createStrokedDrawable(context, fill color, stroke color, width), the same way as its own
 * createRadioErrorDrawable (fill from the first color resource, stroke in pixels in the second).
 */
public abstract class DrawableUtils {

    public static Drawable createStrokedDrawable(Context context, int fillColorRes, int strokeColorRes, int strokeWidth) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ContextCompat.getColor(context, fillColorRes));
        drawable.setStroke(strokeWidth, ContextCompat.getColor(context, strokeColorRes));
        return drawable;
    }
}
