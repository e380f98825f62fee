package com.dordevan.dlp

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/** Tells listeners that the log page saved data; each event carries the saved day's time in millis. */
object DataChangeEvents {
    private val mutableEvents = MutableSharedFlow<Long?>()
    val events: SharedFlow<Long?> = mutableEvents

    suspend fun emit(dateMillis: Long?) {
        mutableEvents.emit(dateMillis)
    }
}
