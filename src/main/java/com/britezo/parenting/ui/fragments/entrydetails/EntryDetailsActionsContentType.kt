package com.britezo.parenting.ui.fragments.entrydetails

import com.britezo.ovia.model.CardAction

// Maps a list index to the content type of the action at that position.
class EntryDetailsActionsContentType(
    val contentType: (CardAction) -> Any?,
    val items: List<CardAction>
) : (Int) -> Any? {
    /**
     * The index must lie within items, or the lookup throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
