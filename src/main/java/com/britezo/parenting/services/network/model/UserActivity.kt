/*
 * Moshi model for one user activity; each constructor field falls back to an empty string or false
 * when its key is missing, and isFavorite starts false.
 */
package com.britezo.parenting.services.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class UserActivity(
    val value: String = "",
    val image: String = "",
    val title: String = "",
    @Json(name = "added") val timestamp: String = "",
    @Json(name = "user_favorite") val isOwnerFavorited: Boolean = false,
    @Json(name = "user_comment") val isOwnerCommented: Boolean = false
) {
    var isFavorite: Boolean = false
}
