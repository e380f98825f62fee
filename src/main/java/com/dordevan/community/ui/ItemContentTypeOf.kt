package com.dordevan.community.ui

import com.dordevan.community.data.model.ui.CommunityUi

/** Content-type lookup bound to the current post list. */
internal class ItemContentTypeOf( // NOSONAR kotlin:S6517
    private val contentType: (CommunityUi) -> Any?,
    private val items: List<CommunityUi>,
) : (Any?) -> Any? {
    /**
     * A non-Number index throws ClassCastException. toInt truncates, so 2.7 reads item 2.
     */
    override fun invoke(index: Any?): Any? {
        /** Content type for the item at [index]. */
        return itemContentType((index as Number).toInt())
    }

    private fun itemContentType(index: Int): Any? {
        // Unlike the key lookup, this may return null.
        return contentType(items[index])
    }
}
