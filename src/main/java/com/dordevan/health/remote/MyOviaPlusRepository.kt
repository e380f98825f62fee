package com.dordevan.health.remote

import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.domain.model.PropertiesStatus
import com.britezo.ovia.model.HealthAssessmentState
import healthdata.UiData

/**
 * The benefits hub's data: its content (profile, benefits, care team, health profile), the
 * health assessment's state, and the member's avatar (set to an uploaded image's url, or
 * deleted).
 */
interface MyOviaPlusRepository {
    suspend fun fetchProfile(): MyOviaPlusResult<UiData>
    suspend fun fetchHealthAssessmentState(): MyOviaPlusResult<HealthAssessmentState>
    suspend fun updateAvatar(avatarUrl: String?): PropertiesStatus
    suspend fun deleteAvatar(): PropertiesStatus
}

/** A request's answer: its data, or the error it failed with (then data must not be read). */
class MyOviaPlusResult<T>(private val value: T?, val error: RestError?) {
    val isError: Boolean
        get() = error != null

    fun hasError(): Boolean = isError

    val restError: RestError?
        get() = error

    val data: T
        get() = value!!
}
