package com.dordevan.dlp

class ItemContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: MutableList<out Any?>
) : (Any?) -> Any? {

    fun contentTypeAt(i: Int): Any? {
        return contentType(items[i])
    }

    /**
     * The index arrives boxed as Any?; a non-Number throws ClassCastException.
     */
    override fun invoke(p1: Any?): Any? {
        return contentTypeAt((p1 as Number).toInt())
    }
}
