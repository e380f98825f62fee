package com.britezo.ovia.data.model.logpage;

import com.google.gson.annotations.SerializedName;

import app.resources.ThemeAttrs;

/**
 * The colour family of a log-page section (server names as in dlp's LogPageColorCategory). Each
 * gives the theme attributes its rows are tinted with.
 */
public enum SectionColorCategory {
    @SerializedName("blood") BLOOD,
    @SerializedName("fertility") FERTILITY,
    @SerializedName("intimacy") INTIMACY,
    @SerializedName("medical") MEDICAL,
    @SerializedName("misc") MISC,
    @SerializedName("pregnancy") PREGNANCY,
    @SerializedName("sleep-fluid") SLEEP_FLUID,
    @SerializedName("vice") VICE,
    @SerializedName("wellness") WELLNESS,
    @SerializedName("notes") NOTES;

    public int getAccentDarkColorAttr() {
        return ThemeAttrs.accentColor;
    }

    public int getAccentLightColorAttr() {
        return android.R.attr.colorControlHighlight;
    }

    public int getTextColorAttr() {
        return android.R.attr.textColorPrimary;
    }

    public int getIconColorAttr() {
        return ThemeAttrs.accentColor;
    }
}
