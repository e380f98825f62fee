/*
 * Turns a list index, passed as any Number, into the content type of the item at that index.
 */
package com.dordevan.dlp

class ItemContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: MutableList<out Any?>
) : (Any?) -> Any? {

    fun contentTypeAt(i: Int): Any? {
        return contentType(items[i])
    }

    override fun invoke(index: Any?): Any? {
        return contentTypeAt((index as Number).toInt())
    }
}
