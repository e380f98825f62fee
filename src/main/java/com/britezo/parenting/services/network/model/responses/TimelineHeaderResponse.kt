/*
 * Holds a Moshi-parsed response whose headerItems list of timeline models comes from one numeric
 * JSON key.
 */
package com.britezo.parenting.services.network.model.responses

import com.britezo.ovia.timeline.datasource.TimelineModel
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TimelineHeaderResponse(
    @Json(name = "1063") val headerItems: List<TimelineModel>
)
