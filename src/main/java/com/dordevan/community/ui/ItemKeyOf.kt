package com.dordevan.community.ui

import com.dordevan.community.data.model.ui.CommunityUi

/** Item key lookup bound to the current post list. */
internal class ItemKeyOf( // NOSONAR kotlin:S6517
    private val key: (CommunityUi) -> Any,
    private val items: List<CommunityUi>,
) : (Any?) -> Any {
    /**
     * A non-Number index throws ClassCastException, and an out-of-range index throws from the list
     * lookup.
     */
    override fun invoke(index: Any?): Any {
        /** Stable key for the item at [index]. */
        return itemKey((index as Number).toInt())
    }

    private fun itemKey(index: Int): Any {
        return key(items[index])
    }
}
