package uimodel

import com.dordevan.dlp.data.model.LogPageColorCategory

/**
 * A section of the log page as its composables draw it: the section's description (its colour
 * category) and whether another entry can be added to it.
 */
open class SectionUiModel(
    val section: Section,
    val isAddAnotherEnabled: Boolean,
) {
    class Section(val colorCategory: LogPageColorCategory)
}
