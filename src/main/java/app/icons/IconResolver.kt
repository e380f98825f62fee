package app.icons

import iconfont.IconFont
import timber.log.Timber

/**
 * Maps icon ids to font code points; lookups miss to IconFont.PLACEHOLDER.
 */
class IconResolver(icons: Array<IconEntry>) {

    /**
     * Built on the first lookup, not at construction.
     */
    private val iconMap by lazy {
        buildIconMap(icons)
    }

    fun getIconCode(iconId: Int): Int {
        val code = iconMap.getOrDefault(iconId, IconFont.PLACEHOLDER)
        // -1 comes from names parseIconCode cannot read, so those misses are not logged.
        if (!isValidIconCode(code) && iconId != -1) {
            Timber.e("Icon not found: ${iconId.toString(16)}")
        }
        return code
    }

    fun getIconCodeByName(name: String?): Int {
        return getIconCode(parseIconCode(name))
    }

    // A single character is its own code; longer names end in a four-digit hex code.
    private fun parseIconCode(name: String?): Int {
        return when {
            name == null -> -1
            name.length == 1 -> name.single().code
            // Names of two to four characters fall through to -1. Example: "x_e88a" gives "e88a",
            // which is 0xE88A (59530). A non-hex tail gives -1.
            name.length > 4 -> {
                val subString = name.substring(name.length - 4)
                subString.toIntOrNull(16) ?: -1
            }
            else -> -1
        }
    }

    companion object {
        private fun buildIconMap(icons: Array<IconEntry>): Map<Int, Int> {
            // If iconIds repeat, the last entry wins.
            return icons.associate {
                it.iconId to it.codePoint
            }
        }
    }
}
