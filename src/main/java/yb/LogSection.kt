package yb

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.britezo.ovia.data.model.MetaData
import com.dordevan.dlp.data.repository.LabelText
import java.time.LocalDate

/**
 * One section of the daily log page: its id, its name, and the entries logged in it for the
 * page's date. A plain section has no input in progress, so it is never active and persists
 * nothing; sections with inputs (TimeSection, SectionUiModel) override that.
 */
open class LogSection(
    val sectionId: Int,
    val name: LabelText,
    initialEntries: List<MetaData> = emptyList(),
    val buttonGroups: List<ButtonGroup> = emptyList(),
) {
    /** The section's id, the key the page's list and tabs use. */
    val id: Int
        get() = sectionId

    val entries: SnapshotStateList<MetaData> = mutableStateListOf(*initialEntries.toTypedArray())

    /** Whether the section holds input that is not saved as an entry yet. */
    open val isActive: Boolean
        get() = false

    /** Whether the input in progress can be saved as an entry of date. */
    open fun isOnDate(date: LocalDate): Boolean = true

    /** Turns the input in progress into an entry of date with summaryString and adds it; null when there is none. */
    open fun persist(summaryString: String?, date: LocalDate): MetaData? = null

    /** Adds entry, replacing an entry with the same pid and sub-pid. */
    fun addEntry(entry: MetaData) {
        val index = entries.indexOfFirst { it.pid == entry.pid && it.subPid == entry.subPid }
        if (index != -1) {
            entries[index] = entry
        } else {
            entries.add(entry)
        }
    }

    fun removeEntry(entry: MetaData) {
        entries.remove(entry)
    }

    fun clearEntries() {
        entries.clear()
    }

    /** Drops the input in progress. */
    open fun clear() {
    }
}
