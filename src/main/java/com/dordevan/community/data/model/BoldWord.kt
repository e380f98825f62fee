package com.dordevan.community.data.model

/** A stretch of a search result's text to show in bold: its start and length in characters. */
data class BoldWord(
    val position: Int,
    val length: Int
)
