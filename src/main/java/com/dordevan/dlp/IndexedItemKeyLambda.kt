package com.dordevan.dlp

class IndexedItemKeyLambda(
    private val items: MutableList<out Any?>
) : (Any?) -> Any? {

    // Items have no content type; only the index lookup is performed.
    fun indexKeyAt(i: Int): Any? {
        // Reading items[i] makes an out-of-range index throw before null is returned.
        items[i]
        return null
    }

    override fun invoke(index: Any?): Any? {
        return indexKeyAt((index as Number).toInt())
    }
}
