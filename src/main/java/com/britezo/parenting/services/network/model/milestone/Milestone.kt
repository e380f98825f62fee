/*
 * Holds one milestone, read by Moshi and parceled. icon and color stay private as raw strings and
 * are reached only through getIcon and getColor.
 */
package com.britezo.parenting.services.network.model.milestone

import android.os.Parcelable
import app.util.ColorParser
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize
import textutil.SpannableUtils

@JsonClass(generateAdapter = true)
@Parcelize
class Milestone(
    @Json(name = "id") val id: Int,
    @Json(name = "title") val title: String?,
    @Json(name = "text") val text: String?,
    @Json(name = "image") val image: String?,
    @Json(name = "icon") private val icon: String?,
    @Json(name = "color") private val color: String?,
    @Json(name = "category") val topicCategory: Int,
    @Json(name = "category2") val ageCategory: Int,
) : Parcelable {

    fun getIcon(): String = SpannableUtils.resolveIcon(icon)

    /**
     * Returns the int ColorParser produces from the raw color string, which may be null.
     */
    fun getColor(): Int = ColorParser.parseColor(color)
}
