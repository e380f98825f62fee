package com.dordevan.dlp.data.repository

import com.dordevan.dlp.LogPageData
import com.britezo.ovia.domain.model.OviaActor
import java.time.LocalDate
import java.time.LocalDateTime

/** Loads the daily log page of a date and saves it. */
interface LogPageRepository {
    suspend fun getLogPage(date: LocalDate): LogPageData

    /** Saves the page's entries as logged at time. */
    suspend fun saveLogPage(page: LogPageData, time: LocalDateTime): LogPageSaveResult
}

/**
 * The outcome of a save: whether it succeeded, the screen the server asks to open next (if any)
 * and the ids of the sections whose entries changed.
 */
class LogPageSaveResult(
    val isSuccessful: Boolean,
    val actor: OviaActor? = null,
    val sectionsChanged: HashSet<Int> = HashSet(),
)
