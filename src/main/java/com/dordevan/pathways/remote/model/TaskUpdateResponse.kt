package com.dordevan.pathways.remote.model

import com.squareup.moshi.JsonClass

/**
 * The answer to ticking or unticking a task: the pathway's overall progress (key progress) and
 * the progress of the task's goal (key goal_progress). Both keys may be absent.
 */
@JsonClass(generateAdapter = true)
data class TaskUpdateResponse(
    val progress: Int = 0,
    val goalProgress: GoalProgress = GoalProgress(),
)
