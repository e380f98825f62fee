package com.dordevan.helpcentersync.data

import java.io.Serializable

/**
 * A help-center article, as the health plan's welcome cards show it after an enrollment. It is
 * Serializable so a list of them travels in a fragment's arguments.
 */
data class Article(
    val id: Long = 0,
    val title: String = "",
    val body: String = "",
) : Serializable
