package com.britezo.ovia.utils;

import android.content.res.Resources;

/**
 * Gives a text looked up from the resources when it is shown (a timeline UiComponent's text).
 */
public interface TextProvider {
    String get(Resources resources);
}
