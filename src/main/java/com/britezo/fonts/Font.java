/*
 * Maps five typeface styles to font resources, each with an int code and a string code. Lookups by
 * either code fall back to PRIMARY when nothing matches. Each constant loads its Typeface on first
 * use and caches it.
 */
package com.britezo.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import androidx.core.content.res.ResourcesCompat;

import ld.FontResources;

public enum Font {

    LIGHT(FontResources.light, 11, "light"),
    SEMI_BOLD(FontResources.semi_bold, 12, "semi_bold"),
    BOLD(FontResources.bold, 13, "bold"),
    PRIMARY_ITALIC(FontResources.primary_italic, 14, "primary_italic"),
    PRIMARY(FontResources.primary, 10, "primary");

    private int resId;
    private int intType;
    private String stringType;
    private Typeface instance;

    Font(int resId, int type, String ft) {
        this.resId = resId;
        intType = type;
        stringType = ft;
    }

    /**
     * Scans every constant for the int code, so 13 gives BOLD; an unknown code such as 99 falls
     * through to PRIMARY.
     */
    public static Font getFontByType(int ft) {

        for (Font font : values()) {
            if (font.intType == ft) {
                return font;
            }
        }

        return PRIMARY;
    }

    /**
     * Null or empty input gives PRIMARY before the scan. Matching uses equals and is
     * case-sensitive, so "Bold" also ends at PRIMARY.
     */
    public static Font getFontByString(String ft) {
        if (TextUtils.isEmpty(ft)) {
            return PRIMARY;
        }

        for (Font font : values()) {
            if (font.stringType.equals(ft)) {
                return font;
            }
        }

        return PRIMARY;
    }

    /**
     * Loads the font from resId through ResourcesCompat and keeps it in instance; later calls
     * return the cached Typeface whatever context they pass.
     */
    public Typeface get(Context context) {

        if (instance == null) {
            synchronized (this) {
                instance = ResourcesCompat.getFont(context, resId);
            }
        }
        return instance;
    }

}
