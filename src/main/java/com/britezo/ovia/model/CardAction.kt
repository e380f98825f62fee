package com.britezo.ovia.model

import android.content.Context
import android.os.Parcelable
import androidx.compose.ui.graphics.Color
import androidx.core.content.ContextCompat
import app.util.ColorParser
import com.squareup.moshi.Json
import kotlinx.parcelize.Parcelize

/**
 * One action of a timeline card's footer (favorite, comment, edit, delete, share, ...). The
 * deeplink names what it does; favorite and comment actions carry their state. Travels in the
 * "com.britezo.parenting.services.geAction" broadcast, hence Parcelable.
 */
@Parcelize
class CardAction(
    @Json(name = "title") var title: String = "",
    @Json(name = "icon") var icon: String = "",
    @Json(name = "deeplink") var deeplink: String = "",
    @Json(name = "color") var color: String? = null,
    @Json(name = "is_favorite") var isFavorite: Boolean = false,
    @Json(name = "favorite_timestamp") var favoriteTimestamp: String? = null,
    @Json(name = "has_comments") var hasComments: Boolean = false,
) : Parcelable {

    /**
     * The same deeplink under the name older callers use.
     */
    fun getDeepLink(): String = deeplink

    /**
     * The action's own color, or the theme's text color when it has none.
     */
    fun getColorOrDefault(context: Context): Color {
        val parsed = ColorParser.parseColor(color)
        if (parsed != 0) {
            return Color(parsed)
        }
        val attrs = context.obtainStyledAttributes(intArrayOf(android.R.attr.textColorSecondary))
        val fallback = attrs.getColor(0, ContextCompat.getColor(context, android.R.color.darker_gray))
        attrs.recycle()
        return Color(fallback)
    }
}
