/*
 * Holds a Moshi-parsed response that pairs a list of articles with a list of parenting categories,
 * each read from a numeric JSON key.
 */
package com.britezo.parenting.services.network.model.responses

import com.britezo.ovia.data.model.Article
import com.britezo.parenting.services.network.model.ParentingCategory
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ParentingArticlesData(
    @Json(name = "1041") val articleList: List<Article>,
    @Json(name = "1042") val categoryList: List<ParentingCategory>
)
