package com.dordevan.pathways.remote.model

import com.squareup.moshi.Json

/**
 * The body of GET pathways: the pathway's overall progress (percent) and its tabs, each with its
 * goals and their tasks.
 */
data class PathwayResponse(
    val progress: Int = 0,
    val tabs: List<PathwayTab> = emptyList(),
)

/** One tab of the pathway: its title and the goals listed under it. */
data class PathwayTab(
    val title: String = "",
    val goals: List<PathwayGoal> = emptyList(),
)

/** One goal: its title, the source reported to analytics when it is opened, and its tasks. */
data class PathwayGoal(
    val title: String = "",
    @Json(name = "analytics_source") val analyticsSource: String = "",
    val tasks: List<Task> = emptyList(),
)
