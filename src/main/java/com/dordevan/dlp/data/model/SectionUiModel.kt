package com.dordevan.dlp.data.model

import android.content.Context
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.britezo.ovia.data.model.MetaData
import java.time.LocalDate
import java.time.LocalTime

/**
 * A section of the log page: its id, its header and its components, and the entries logged in
 * it. Subclasses decide how entries are added, matched, cleared and turned into saved entries.
 */
abstract class SectionUiModel(
    private val sectionId: Int,
    private val sectionDetails: SectionDetails,
    protected val components: List<EntryOption>,
) {
    abstract val entries: SnapshotStateList<MetaData>

    fun id(): Int = sectionId

    fun header(): SectionDetails = sectionDetails

    fun components(): List<EntryOption> = components

    /** Adds metaData, or replaces the entry it stands for. */
    abstract fun upsert(metaData: MetaData)

    /** Drops the input in progress. */
    abstract fun clear()

    /** Drops every entry. */
    abstract fun clearAll()

    /** Turns the input in progress into a saved entry of date; null when there is none. */
    abstract fun fillNextEntry(userId: String?, date: LocalDate): MetaData?

    abstract fun getErrorText(context: Context): String

    abstract fun hasAnyValue(): Boolean

    /** Whether button stands for one of the entries. */
    abstract fun matchesButton(button: ActionButton): Boolean

    abstract fun removeEntry(metaData: MetaData)

    /** Every entry of the section, the loaded ones included, as logged at timestamp. */
    abstract fun buildAllEntries(timestamp: String): List<MetaData>

    /** The entries to send, as logged at timestamp. */
    abstract fun buildEntries(timestamp: String): List<MetaData>

    /** Whether the input can be saved on date, given the time now; sets the error otherwise. */
    abstract fun canSubmit(date: LocalDate, currentTime: LocalTime): Boolean
}
