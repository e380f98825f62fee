package com.dordevan.healthplan.data.model

/**
 * One insurer the health plan form offers: its id and the title shown in the list. An id of 1
 * stands for "other", whose name the user types.
 */
data class Insurance(
    val id: Int,
    val title: String,
)
