/*
 * Four fixed integer theme resource ids kept as compile-time constants.
 */
package com.dordevan.dlp;

public abstract class ThemeResourceIds {
    public static final int themeRes1 = 2131886089;
    public static final int themeRes2 = 2131886090;
    public static final int themeRes3 = 2131886094;
    public static final int themeRes4 = 2131886095;
}
