package yb

import com.britezo.ovia.data.model.MetaData
import com.britezo.ovia.viewmodel.FormField
import com.dordevan.dlp.data.repository.LabelText
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter

/**
 * A section logging a time range (for example sleep): a start time, an end time and a duration in
 * minutes. It is complete with a start and an end, or with a duration. A range whose end is
 * before its start runs past midnight and is not saved on the page's date.
 */
open class TimeSection(
    sectionId: Int,
    name: LabelText,
    val pid: Int,
    val subPid: Int,
    val blockId: Int,
    initialEntries: List<MetaData> = emptyList(),
) : LogEntrySection(sectionId, name, initialEntries) {

    val startTime = FormField<LocalTime?>(null)
    val endTime = FormField<LocalTime?>(null)
    val durationMinutes = FormField<Int?>(null)

    val isComplete: Boolean
        get() = (startTime.value != null && endTime.value != null) || durationMinutes.value != null

    override val isActive: Boolean
        get() = startTime.value != null || endTime.value != null || durationMinutes.value != null

    override fun isOnDate(date: LocalDate): Boolean {
        val start = startTime.value
        val end = endTime.value
        return isComplete && (start == null || end == null || !end.isBefore(start))
    }

    override fun persist(summaryString: String?, date: LocalDate): MetaData? {
        val start = startTime.value
        val end = endTime.value
        val minutes = durationMinutes.value
            ?: if (start != null && end != null) (end.toSecondOfDay() - start.toSecondOfDay()) / 60 else null
        if (minutes == null) return null
        val dateTime = date.atTime(start ?: LocalTime.MIDNIGHT)
            .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
        val entry = MetaData.create(
            pid, subPid, minutes, 0, dateTime, sectionId, blockId, summaryString, false, false
        )
        addEntry(entry)
        clear()
        return entry
    }

    override fun clear() {
        clearStartTime()
        clearEndTime()
        clearDuration()
    }

    fun clearStartTime() {
        startTime.value = null
    }

    fun clearEndTime() {
        endTime.value = null
    }

    fun clearDuration() {
        durationMinutes.value = null
    }
}
