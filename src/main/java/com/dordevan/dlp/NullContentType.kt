/*
 * Content-type function that ignores its argument and always returns null.
 */
package com.dordevan.dlp

object NullContentType : (Any?) -> Void? {
    override fun invoke(v: Any?): Void? {
        return null
    }
}
