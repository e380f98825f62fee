package com.dordevan.dlp

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import yb.LogSection
import java.time.LocalDate

/**
 * The daily log page of a date: its sections, in display order (one list item and one tab each),
 * and the index of the section the list should scroll to, null when none.
 */
class LogPageData(
    val date: LocalDate,
    val sections: List<LogSection>,
) {
    val items: List<LogSection>
        get() = sections

    var scrollToIndex: Int? by mutableStateOf(null)
        private set

    /** Asks the list to scroll to the section with sectionId; an unknown id asks for nothing. */
    fun selectSection(sectionId: Int) {
        scrollToIndex = sections.indexOfFirst { it.sectionId == sectionId }.takeIf { it != -1 }
    }
}
