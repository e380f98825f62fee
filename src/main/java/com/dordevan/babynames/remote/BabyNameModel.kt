/*
 * Holds one baby name record as parsed by Moshi. Required fields have no defaults, popularity
 * defaults to -1f, and background is mutable with a default of -1.
 */
package com.dordevan.babynames.remote

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BabyNameModel(
    val id: Int,
    val name: String,
    val origins: List<String>?,
    val meaning: String?,
    val nicknames: List<String>?,
    val gender: String,
    val rankings: List<BabyNameRankModel>,
    val popularity: Float? = -1f,
    var background: Int = -1,
)
