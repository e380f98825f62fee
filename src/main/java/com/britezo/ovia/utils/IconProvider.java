package com.britezo.ovia.utils;

import android.content.res.Resources;

/**
 * An icon font glyph (Icons, OviaIcons): get returns the glyph's text.
 */
public interface IconProvider {
    String get(Resources resources);
}
