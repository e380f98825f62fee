/*
 * Holds one ranking entry of a baby name: an id, a description and a float value, all required,
 * with a Moshi adapter generated for it.
 */
package com.dordevan.babynames.remote

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BabyNameRankModel(
    val id: Int,
    val description: String,
    val value: Float,
)
