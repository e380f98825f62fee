/*
 * Holds categories read from a numeric JSON key; an absent key leaves an empty list.
 */
package com.britezo.parenting.services.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ParentingCategoryResponse(@Json(name = "1042") var categories: List<ParentingCategory> = emptyList())
