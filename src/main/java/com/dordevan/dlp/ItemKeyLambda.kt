/*
 * Turns a list index, passed as any Number, into the key of the item there.
 */
package com.dordevan.dlp

class ItemKeyLambda(
    private val key: (Any?) -> Any?,
    private val items: MutableList<out Any?>
) : (Any?) -> Any? {

    fun keyAt(i: Int): Any? {
        return key(items[i])
    }

    override fun invoke(index: Any?): Any? {
        return keyAt((index as Number).toInt())
    }
}
