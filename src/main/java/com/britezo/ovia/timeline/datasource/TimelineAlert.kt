package com.britezo.ovia.timeline.datasource

import com.squareup.moshi.Json

/**
 * One alert (prompt card) above the timeline. id and timestamp address it when it is dismissed
 * or its details are asked for (POST alerts); eventParams go with its analytics events.
 */
class TimelineAlert(
    @Json(name = "id") val id: String? = null,
    @Json(name = "timestamp") val timestamp: String? = null,
    @Json(name = "event_params") val eventParams: Map<String, Any?>? = null,
)
