package com.dordevan.pathways.remote.model

import com.squareup.moshi.JsonClass

/**
 * A pathway task as the server sends it (keys id, complete, content; all required). The content
 * is the task's text, which may hold links.
 */
@JsonClass(generateAdapter = true)
data class Task(
    val id: Long,
    val isComplete: Boolean,
    val _content: String,
)
