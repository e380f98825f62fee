package com.britezo.ovia.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

/**
 * Reads colours and drawables that the current theme gives to an attribute.
 * Callers use several names for the same look-up.
 */
public final class ColorUtils {

    private ColorUtils() {
    }

    /** The colour the context's theme sets for attr (a colour value or a colour resource). */
    @ColorInt
    public static int resolveColor(Context context, @AttrRes int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        if (value.resourceId != 0) {
            return ContextCompat.getColor(context, value.resourceId);
        }
        return value.data;
    }

    @ColorInt
    public static int getThemeColor(Context context, @AttrRes int attr) {
        return resolveColor(context, attr);
    }

    @ColorInt
    public static int getColorFromAttr(Context context, @AttrRes int attr) {
        return resolveColor(context, attr);
    }

    @ColorInt
    public static int resolveColorAttr(Context context, @AttrRes int attr) {
        return resolveColor(context, attr);
    }

    @ColorInt
    public static int resolveAttrColor(Context context, @AttrRes int attr) {
        return resolveColor(context, attr);
    }

    @ColorInt
    public static int getColor(Context context, @AttrRes int attr) {
        return resolveColor(context, attr);
    }

    /** The drawable the context's theme sets for attr. */
    @Nullable
    public static Drawable getDrawable(Context context, @AttrRes int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return ContextCompat.getDrawable(context, value.resourceId);
    }
}
