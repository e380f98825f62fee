/*
 * Maps each of five header color themes to a background drawable resource id and a dark color
 * resource id, and lazily builds theme-colored drawables: an oval avatar placeholder, stroked
 * radio buttons and an error radio. Each built drawable is cached per constant behind a
 * WeakReference and rebuilt once the garbage collector clears it. Enum constants are process-wide
 * singletons, so every caller shares these caches.
 */
package com.britezo.parenting.ui.onboarding.addchildren;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

import androidx.core.content.ContextCompat;

import com.britezo.ovia.ui.utils.DrawableUtils;
import com.britezo.parenting.R;

import java.lang.ref.WeakReference;

public enum HeaderColorVariation {
    GREEN(R.drawable.bg_icons_green, R.color.greenDark),
    BLUE(R.drawable.bg_icons_blue, R.color.blueDark),
    ORANGE(R.drawable.bg_icons_orange, R.color.orangeDark),
    PURPLE(R.drawable.bg_icons_purple, R.color.purpleDark),
    TEAL(R.drawable.bg_icons_teal, R.color.tealDark);

    /**
     * Both hold resource ids, not resolved values; color is resolved through the Context passed to
     * each getter.
     */
    private int background;
    private int color;

    /**
     * Null until the first getter call; a cleared reference is treated the same as null and
     * triggers a rebuild.
     */
    private WeakReference<Drawable> radioButton1;
    private WeakReference<Drawable> radioButton2;
    private WeakReference<Drawable> radioError;
    private WeakReference<Drawable> avatarPlaceholder;

    HeaderColorVariation(int background, int color) {
        this.background = background;
        this.color = color;
    }

    private Drawable createRadioErrorDrawable(
            Context context) {
        // Ignores the theme color: light grey fill with a 3-pixel pink-red stroke, shared by all
        // five themes.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ContextCompat.getColor(context, R.color.lightGrey));
        drawable.setStroke(3, ContextCompat.getColor(context, R.color.data_pink_red_dark));
        return drawable;
    }

    public Drawable getAvatarPlaceholder(Context context) {
        if (avatarPlaceholder == null || avatarPlaceholder.get() == null) {
            ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
            drawable.getPaint().setColor(ContextCompat.getColor(context, color));
            avatarPlaceholder = new WeakReference<>(drawable);
        }
        return avatarPlaceholder.get();

    }

    public int getBackground() {
        return background;
    }

    /**
     * Builds the same drawable as getRadioButton2 but caches it separately, so two buttons never
     * share one drawable instance.
     */
    public Drawable getRadioButton1(Context context) {
        if (radioButton1 == null || radioButton1.get() == null) {
            radioButton1 = new WeakReference<>(DrawableUtils.createStrokedDrawable(context, R.color.lightGrey, color, 3));
        }
        return radioButton1.get();

    }

    public Drawable getRadioButton2(Context context) {
        if (radioButton2 == null || radioButton2.get() == null) {
            radioButton2 = new WeakReference<>(DrawableUtils.createStrokedDrawable(context, R.color.lightGrey, color, 3));
        }
        return radioButton2.get();
    }

    public Drawable getRadioError(Context context) {
        if (radioError == null || radioError.get() == null) {
            radioError = new WeakReference<>(createRadioErrorDrawable(context));
        }
        return radioError.get();
    }
}
