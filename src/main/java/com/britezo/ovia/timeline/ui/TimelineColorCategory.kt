/*
 * Maps a server category string to a fixed set of Compose colours for every part of a timeline
 * card. Each entry carries its category key and twelve colours, and fromCategory resolves a string
 * to an entry.
 */
package com.britezo.ovia.timeline.ui

import androidx.compose.ui.graphics.Color

/**
 * The colour set of a timeline card, named by the server's category string. Unknown categories
 * are GENERAL.
 */
enum class TimelineColorCategory(
    val category: String,
    val iconColor: Color,
    val iconBackgroundColor: Color,
    val titleColor: Color,
    val subtitleColor: Color,
    val textColor: Color,
    val backgroundColor: Color,
    val authorTextColor: Color,
    val authorBackgroundColor: Color,
    val actionsColor: Color,
    val buttonTextColor: Color,
    val buttonBackgroundColor: Color,
    val childNameColor: Color,
) {
    /**
     * The only entry, so it is also the default that the body, header and footer models use when
     * no category is given.
     */
    GENERAL(
        category = "general",
        iconColor = Color(0xFF5C5C5C),
        iconBackgroundColor = Color(0xFFEEEEEE),
        titleColor = Color(0xFF222222),
        subtitleColor = Color(0xFF6B6B6B),
        textColor = Color(0xFF222222),
        backgroundColor = Color(0xFFFFFFFF),
        authorTextColor = Color(0xFF222222),
        authorBackgroundColor = Color(0xFFF4F4F4),
        actionsColor = Color(0xFF6B6B6B),
        buttonTextColor = Color(0xFFFFFFFF),
        buttonBackgroundColor = Color(0xFF5C5C5C),
        childNameColor = Color(0xFF6B6B6B),
    );

    companion object {
        @JvmStatic
        fun fromCategory(category: String?): TimelineColorCategory? =
            entries.firstOrNull { it.category == category }
    }
}
