package com.dordevan.dlp.data.model

/** One component of a section (a button row, an input, a label, ...); a required one must be filled. */
interface EntryOption {
    val optionId: Int
    val isRequired: Boolean
}
