package com.britezo.ovia.ui.icons

import androidx.annotation.DrawableRes
import com.britezo.ovia.R

class IconManager(icons: Array<IconEntry>) {

    private val iconMap by lazy {
        icons.associate { it.code to it.resourceId }
    }

    // The last four characters of the icon string are its hex code
    private fun parseIconCode(iconString: String?): Int {
        // Null, four characters or fewer, or a non-hex tail give -1. "ab12F0" yields 0x12F0
        // = 4848.
        return iconString
            ?.takeIf { it.length > 4 }
            ?.let { it.substring(it.length - 4).toIntOrNull(16) } ?: -1
    }

    @DrawableRes
    fun getIconResource(iconString: String?): Int {
        // Unmapped codes, -1 included, fall back to the default icon.
        return iconMap.getOrDefault(parseIconCode(iconString), R.drawable.ic_icon_default)
    }
}
