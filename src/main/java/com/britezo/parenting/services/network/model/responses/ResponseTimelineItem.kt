/*
 * Wraps a single timeline model that Moshi reads from one numeric JSON key.
 */
package com.britezo.parenting.services.network.model.responses

import com.britezo.ovia.timeline.datasource.TimelineModel
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ResponseTimelineItem(@Json(name = "1122") val timelineItem: TimelineModel)
