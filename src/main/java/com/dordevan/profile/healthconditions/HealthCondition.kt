package com.dordevan.profile.healthconditions

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * One health condition the user (or a child) can report: its id on the server, its name, and
 * whether it is checked. The check is Compose state, so the list redraws when it changes.
 */
class HealthCondition(val id: Int, val name: String, isSelected: Boolean) {
    var isSelected by mutableStateOf(isSelected)
}
