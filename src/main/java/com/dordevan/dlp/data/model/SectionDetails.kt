package com.dordevan.dlp.data.model

/** A section's header: its title and the colour category its controls are drawn in. */
class SectionDetails(
    private val title: String,
    val colorCategory: LogPageColorCategory,
) {
    fun title(): String = title
}
