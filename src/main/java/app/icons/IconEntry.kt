/*
 * Holds one icon's id and the code point it maps to.
 */
package app.icons

class IconEntry(
    @Suppress("unused")
    private val name: String,
    val iconId: Int,
    val codePoint: Int
)
