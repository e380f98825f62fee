package com.britezo.ovia.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.annotation.AttrRes

/**
 * Resolves theme attributes: the resource a theme attribute points at (a string for the opt-in
 * texts), and the colour or drawable it sets (through ColorUtils).
 */
object StringResolver {

    /** The resource id the context's theme gives to attr. */
    @JvmStatic
    fun resolve(context: Context, @AttrRes attr: Int): Int {
        val value = TypedValue()
        context.theme.resolveAttribute(attr, value, true)
        return value.resourceId
    }

    @JvmStatic
    fun resolveAttr(context: Context, @AttrRes attr: Int): Int = ColorUtils.resolveColor(context, attr)

    @JvmStatic
    fun resolveColor(context: Context, @AttrRes attr: Int): Int = ColorUtils.resolveColor(context, attr)

    @JvmStatic
    fun resolveDrawable(context: Context, @AttrRes attr: Int): Drawable? = ColorUtils.getDrawable(context, attr)
}
