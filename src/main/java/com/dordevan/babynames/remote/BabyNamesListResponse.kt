/*
 * Holds the liked and loved name lists, either of which may be null; error is ignored by JSON and
 * is set in code.
 */
package com.dordevan.babynames.remote

import com.britezo.ovia.data.network.RestError
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BabyNamesListResponse(
    val likes: List<BabyNameModel>?,
    val loves: List<BabyNameModel>?,
    @Json(ignore = true)
    val error: RestError? = null
)
