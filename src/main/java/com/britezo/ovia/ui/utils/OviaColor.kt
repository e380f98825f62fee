/*
 * Holds an ARGB color int parsed from either "#..." strings or comma-separated "r,g,b" strings,
 * with Int.MIN_VALUE reserved to mark an invalid color. When parsing fails, the accessors log a
 * warning but still return that marker.
 */
package com.britezo.ovia.ui.utils

import android.graphics.Color
import androidx.compose.ui.graphics.Color as ComposeColor
import timber.log.Timber
import java.util.NoSuchElementException
import java.util.StringTokenizer

class OviaColor {

    private val color: Int

    constructor(color: Int) {
        // Int.MIN_VALUE is reserved for the invalid state, so that one ARGB value cannot be
        // stored.
        if (color == INVALID_COLOR) throw ReservedColorException()
        this.color = color
    }

    constructor(colorStr: String?) {
        color = parseColor(colorStr)
    }

    fun getColor(): Int {
        if (!isValid) {
            Timber.w("Accessing invalid color")
        }
        return color
    }

    private fun parseColor(color: String?): Int {
        if (color.isNullOrEmpty()) {
            return INVALID_COLOR
        }

        return try {
            when (color[0]) {
                '#' -> Color.parseColor(color)
                else -> {
                    // Example: "255,128,0" gives Color.rgb(255, 128, 0), the opaque 0xFFFF8000.
                    // Tokens after the third are ignored.
                    val tok = StringTokenizer(color, ",")
                    val r = tok.nextToken().toInt()
                    val g = tok.nextToken().toInt()
                    val b = tok.nextToken().toInt()
                    Color.rgb(r, g, b)
                }
            }
        } catch (e: IllegalArgumentException) {
            Timber.e(e)
            INVALID_COLOR
        } catch (e: NoSuchElementException) {
            Timber.e(e)
            INVALID_COLOR
        }
    }

    fun getColorLong(): Long {
        if (!isValid) {
            Timber.w("Accessing invalid color")
        }
        // Unpacks the ARGB int into the Compose Color(red, green, blue, alpha) factory and returns
        // its packed value.
        return ComposeColor((color shr 16) and 0xFF,
            (color shr 8) and 0xFF,
            color and 0xFF,
            (color shr 24) and 0xFF).value.toLong()
    }

    val isValid: Boolean
        get() = color != INVALID_COLOR

    class ReservedColorException : RuntimeException()

    companion object {

        private const val INVALID_COLOR = Int.MIN_VALUE
    }
}
