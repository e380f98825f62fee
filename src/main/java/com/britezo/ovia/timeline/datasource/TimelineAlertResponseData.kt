package com.britezo.ovia.timeline.datasource

/**
 * Body of GET/POST alerts.
 */
class TimelineAlertResponseData(
    val alerts: MutableList<TimelineAlert> = mutableListOf(),
)
