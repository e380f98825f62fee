package com.dordevan.dlp.data.model

import com.britezo.ovia.data.model.MetaData

/**
 * A button of a section: the entry it logs, and the entries linked to it (selecting one of those
 * also marks it). A disabled button matches no entry.
 */
class ActionButton(
    val metaData: MetaData,
    val linkedEntries: List<MetaData>? = null,
    val isDisabled: Boolean = false,
)
