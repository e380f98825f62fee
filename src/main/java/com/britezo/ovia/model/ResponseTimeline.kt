package com.britezo.ovia.model

import com.britezo.ovia.timeline.datasource.TimelineModel
import com.squareup.moshi.Json

/**
 * One page of timeline cards as the month call answers it: {"data": [<TimelineModel>]}.
 */
class ResponseTimeline(
    @Json(name = "data") val data: List<TimelineModel> = emptyList()
)
