package com.britezo.ovia.utils;

import android.content.res.Resources;

/**
 * The Ovia font icons the menus name. Glyph codes are placeholders here.
 */
public enum OviaIcons implements IconProvider {
    ARTICLE,
    VIDEO,
    COMMUNITY,
    CROWN,
    SETTINGS,
    FEEDBACK,
    STAR
    ;

    @Override
    public String get(Resources resources) {
        return "*";
    }
}
