package com.britezo.ovia.model.enums

import android.content.Context
import java.time.DayOfWeek
import java.time.format.TextStyle
import java.util.Locale

/**
 * The day a week starts on, stored in preferences ("start_week_on") by value; the settings screen
 * offers the entries as three buttons in declaration order. The codes are java.util.Calendar's
 * day numbers (this app's own choice); nothing stored (-1) or an unknown code gives SUNDAY.
 */
enum class StartWeekOn(val value: Int, val day: DayOfWeek) {
    SATURDAY(7, DayOfWeek.SATURDAY),
    SUNDAY(1, DayOfWeek.SUNDAY),
    MONDAY(2, DayOfWeek.MONDAY);

    /** The day's full name in the device language, read out for the settings row. */
    fun getContentDescription(context: Context): String =
        day.getDisplayName(TextStyle.FULL, Locale.getDefault())

    companion object {
        @JvmStatic
        fun fromInt(value: Int): StartWeekOn = entries.find { it.value == value } ?: SUNDAY
    }
}
