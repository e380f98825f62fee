package com.dordevan.pathways.remote.model

/**
 * The progress of one goal after a task update: the goal's id and its completed percentage.
 */
data class GoalProgress(
    val id: Long = 0,
    val progress: Int = 0,
)
