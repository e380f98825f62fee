package com.dordevan.profile.remote.model

import com.dordevan.profile.healthconditions.HealthCondition
import com.squareup.moshi.Json

/** Body of latest_value/1137: the health conditions ("special conditions") and which are active. */
data class ResponseSpecialConditions(
    val conditions: List<SpecialCondition> = emptyList()
)

data class SpecialCondition(
    val id: Int = 0,
    val name: String = "",
    @Json(name = "is_active") val isActive: Boolean = false
) {
    fun toHealthCondition(): HealthCondition = HealthCondition(id, name, isActive)
}
