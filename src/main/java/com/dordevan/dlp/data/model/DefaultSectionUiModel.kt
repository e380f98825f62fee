/*
 * Keeps a form section's entries in a Compose snapshot list that starts as a copy of
 * initialValues, alongside a FormField that holds the section's chosen time and an error resource.
 * upsert, removeEntry, clear and clearAll edit that list. canSubmit checks the time and records
 * why it failed in sectionState.errorRes, which getErrorText later turns into text, so canSubmit
 * should run first. fillNextEntry stamps the first selected entry with the given date and the
 * section time, then drops selected entries. buildEntries and buildAllEntries stamp the stored
 * entries together with initialValues with one timestamp.
 */
package com.dordevan.dlp.data.model

import android.content.Context
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.britezo.ovia.data.model.ExactMetaData
import com.britezo.ovia.data.model.FixedMetaData
import com.britezo.ovia.data.model.MetaData
import com.britezo.ovia.data.model.PlainMetaData
import com.dordevan.dlp.ResourceIds
import com.britezo.ovia.viewmodel.FormField
import dates.DateUtils2 as DateUtils
import times.TimeFormatter
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

open class DefaultSectionUiModel(
    sectionId: Int,
    sectionDetails: SectionDetails,
    components: List<EntryOption>,
    protected val initialValues: List<MetaData>
) : SectionUiModel(sectionId, sectionDetails, components) {
    /**
     * The time starts at the moment of construction. canSubmit overwrites errorRes, and nothing
     * shown here sets it back to the default.
     */
    val sectionState = FormField(LocalTime.now(), errorRes = ResourceIds.defaultError)
    /**
     * Spreading into a new state list means later edits change only this list, not the
     * initialValues list.
     */
    override val entries: SnapshotStateList<MetaData> = mutableStateListOf(*initialValues.toTypedArray())
    val entryList: SnapshotStateList<MetaData>
        get() = entries

    open val isEmpty: Boolean
        get() = !hasAnyValue()

    override fun upsert(metaData: MetaData) {
        // The match key depends on the subtype: ExactMetaData uses pid and field, FixedMetaData
        // uses pid and dateTime, and PlainMetaData uses pid alone. Only the first match is
        // replaced, and any later duplicates stay.
        val idx: Int = when (metaData) {
            is ExactMetaData -> entries.indexOfFirst { it.pid == metaData.pid && it.field == metaData.field }
            is FixedMetaData -> entries.indexOfFirst { it.pid == metaData.pid && it.dateTime == metaData.dateTime }
            is PlainMetaData -> entries.indexOfFirst { it.pid == metaData.pid }
        }
        if (idx != -1) {
            entries[idx] = metaData
        } else {
            entries.add(metaData)
        }
    }

    override fun clear() {
        sectionState.value = LocalTime.now()
        // Unselected entries survive clear, and the time resets to now.
        entries.removeIf { it.isSelected }
    }

    override fun clearAll() {
        entries.clear()
    }

    /**
     * Times are compared to the minute, so an entry at 08:15:42 clashes with a section time of
     * 08:15:07. An entry with no dateTime, or one that does not parse, gives null, which matches
     * only when the section time is also null.
     */
    protected open fun hasEntryAtTime(entries: List<MetaData>): Boolean = entries
        .any {
            val time = it.dateTime
                ?.let { date ->
                    DateUtils.parseDateTime(date, "yyyy-MM-dd HH:mm:ss")?.toLocalTime()
                }
                ?.truncatedTo(ChronoUnit.MINUTES)
            time == sectionState.value
                ?.truncatedTo(ChronoUnit.MINUTES)
        }

    /**
     * A list iterator lets the first selected entry be swapped in place. The loop breaks after it,
     * so later selected entries stay unstamped. The result is null when nothing is selected.
     */
    override fun fillNextEntry(userId: String?, date: LocalDate): MetaData? {
        val iterator = entries.listIterator()
        var newItem: MetaData? = null
        while (iterator.hasNext()) {
            val it = iterator.next()
            if (!it.isSelected) continue
            newItem = MetaData.create(
                it.pid,
                it.field,
                it.metaDataValue,
                dateTime = date.atTime(sectionState.value)
                    .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")),
                sectionId = it.sectionId,
                optionId = it.optionId,
                note = it.note,
                isSaved = true
            )
            iterator.set(newItem)
            break
        }
        clear()
        return newItem
    }

    override fun getErrorText(context: Context) = context.getString(sectionState.errorRes)

    override fun hasAnyValue(): Boolean = entries.any { it.isSelected }

    override fun matchesButton(button: ActionButton): Boolean {
        if (button.isDisabled) return false

        // A button matches when its own metaData is stored, or failing that when any of its linked
        // entries is stored.
        val entryMatch = entries.find { it == button.metaData }
        if (entryMatch != null) return true

        val conflicts = button.linkedEntries
        return conflicts?.any { entries.contains(it) } == true
    }

    override fun removeEntry(metaData: MetaData) {
        entries.remove(metaData)
    }

    override fun buildAllEntries(timestamp: String): List<MetaData> {
        // Both sources are duplicated, with initial values first and current entries after.
        val values = initialValues.map { it.duplicate() } +
                entries.map { it.duplicate() }.toList()
        return values.map { it.withDateTime(timestamp) }
    }

    override fun buildEntries(timestamp: String): List<MetaData> {
        // Here the current entries come first and nothing is duplicated before stamping.
        return (entries + initialValues.toList())
            .map { it.withDateTime(timestamp) }
    }

    override fun canSubmit(date: LocalDate, currentTime: LocalTime): Boolean {
        // The duplicate-time check runs first, so its error wins over the future-time error. The
        // future-time check applies only when the date is today.
        if (hasEntryAtTime(entries)) {
            sectionState.errorRes = ResourceIds.duplicateTimeError
            return false
        }
        if (DateUtils.isToday(date)) {
            val time = sectionState.value
            if (time != null && time.isAfter(currentTime)) {
                sectionState.errorRes = ResourceIds.futureTimeError
                return false
            }
        }

        return true
    }

    open fun createSummaryString(context: Context): String {
        val time = sectionState.value ?: LocalTime.now()
        val timeText = TimeFormatter.formatTime(
            context = context,
            time = time,
            is24HourFormat = true
        )
        return "$timeText - "
    }

    open fun isComplete(): Boolean {
        // Every required component needs a selected entry with the same optionId. With no required
        // components, only a non-null time is needed.
        val options = components.filter { it.isRequired }
        val isComplete = if (options.isEmpty()) {
            true
        } else {
            val activeEntries = entries.filter { it.isSelected }
            options.all { option ->
                activeEntries.any { it.optionId == option.optionId }
            }
        }

        return sectionState.value != null && isComplete
    }

    /**
     * Returns the current value based on pid and subPid.
     * A pid or subPid that is null or not positive is not matched on;
     * selected entries are preferred.
     */
    fun getCurrentValue(pid: Int?, subPid: Int?): MetaData? {
        val matches: (MetaData) -> Boolean = {
            val pidMatch = pid == null || pid <= 0 || it.pid == pid
            val subPidMatch = subPid == null || subPid <= 0 || it.field == subPid
            pidMatch && subPidMatch
        }

        // When no matching entry is selected, the first matching entry that is not FixedMetaData
        // is used.
        return entries.find { matches(it) && it.isSelected }
            ?: entries.find { matches(it) && it !is FixedMetaData }
    }
}
