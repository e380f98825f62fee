/*
 * Tracks breastfeeding entries for one log block, keyed by minute of day, and turns edits into
 * JSON for saving. Saved DataPoints sit in points and models in values, and bindDataPoint fills
 * both at the same key. Comparing the two maps key by key drives hasChanges, getDefaultValues
 * (entries for saved points that were changed or dropped) and getValues (entries for current
 * models that differ from what was saved). Binding, adding and removing all end in onCleared,
 * which pushes the summed duration to the listener as the summary text.
 */
package com.britezo.parenting.ui.logpage

import app.logpage.state.NumbersMapState
import app.util.DateTimeUtils
import com.britezo.ovia.data.model.logpage.DataPoint
import com.britezo.parenting.application.ParentingApplication
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber
import android.util.SparseArray
import java.util.Calendar
import java.util.LinkedList
import java.util.concurrent.TimeUnit

class BreastfeedingTimeline(dataPid: Int, sectionId: Int, blockId: Int) :
    NumbersMapState(dataPid, blockId, sectionId) {
    companion object

    private fun toModel(point: DataPoint?): BreastfeedingModel? {
        if (point == null) {
            return null
        }
        // A cast value that is missing or not a Number becomes zero seconds, so any non-null point
        // still yields a model.
        val seconds = (point.castedValue as? Number)?.toInt() ?: 0
        return BreastfeedingModel.ofSeconds(seconds, point.dataPid2)
    }

    private fun toJsonEntry(dataPid2: Int?, value: Any?, dateTime: String?) =
        JSONObject().apply {
            put("data_pid", dataPid)
            put("data_pid2", dataPid2)
            put("data_value", value)
            put("datetime", dateTime)
            put("block_id", blockId)
            put("section_id", sectionId)
        }

    private fun isModelChanged(first: BreastfeedingModel?, second: BreastfeedingModel?): Boolean {
        // A null on either side counts as a change, so a minute present in only one map is always
        // reported.
        return first == null || second == null || first.durationMillis != second.durationMillis
                || first.lastUsed != second.lastUsed
    }

    /**
     * True when a model already exists at that minute, e.g. 510 for a feed starting at 08:30;
     * LogPageAdapter uses this to refuse a second entry at the same minute.
     */
    fun isTimeBlocked(minuteOfDay: Int) = values.indexOfKey(minuteOfDay) >= 0

    override fun bindDataPoint(point: DataPoint?) {
        if (point != null) {
            // Both maps are keyed by minute of day, so a dateTime of 14:05:00 becomes key 845.
            val minuteOfDay = DateTimeUtils.minutesOfDay(
                DateTimeUtils.parseCalendarWithPattern(point.dateTime, "yyyy-MM-dd HH:mm:ss")
            )
            points.put(minuteOfDay, point)
            values.put(minuteOfDay, toModel(point))
            onCleared()
        }
    }

    override fun getDefaultValues(targetDate: Calendar): MutableList<JSONObject> {
        return LinkedList<JSONObject>().apply {
            for (i in 0 until points.size()) {
                val minutes = points.keyAt(i)
                val point = points.get(minutes) as DataPoint?
                val value = values.get(minutes) as? BreastfeedingModel
                // A saved point with no model at its minute, or with a different duration or
                // lastUsed, is emitted with data_value 1 and the point's own dataPid2 and
                // datetime.
                if (isModelChanged(value, toModel(point))) {
                    add(toJsonEntry(point?.dataPid2, 1, point?.dateTime))
                }
            }
        }
    }

    override fun getValues(targetDate: Calendar): List<JSONObject> {
        if (values.size() == 0) {
            return emptyList()
        }

        return SparseArray<BreastfeedingModel?>().let {
            for (i in 0 until values.size()) {
                val minutes = values.keyAt(i)
                val value = toModel(points.get(minutes) as DataPoint?)
                val previous = values.get(minutes) as? BreastfeedingModel
                // Keeps only non-null models that are new at this minute or differ from the saved
                // point; unchanged ones are not sent again.
                if (previous != null && isModelChanged(previous, value)) {
                    it.put(minutes, previous)
                }
            }
            if (it.size() == 0) {
                return emptyList()
            }
            val result: MutableList<JSONObject> = ArrayList()

            // Cloning keeps the caller's Calendar untouched while hour and minute are set below;
            // key 605 becomes 10:05:00 on the target day.
            val day = targetDate.clone() as Calendar
            try {
                for (i in 0 until it.size()) {
                    val minutes = it.keyAt(i)

                    day[Calendar.HOUR_OF_DAY] = minutes / 60
                    day[Calendar.MINUTE] = minutes % 60
                    day[Calendar.SECOND] = 0

                    val model = it.get(minutes)
                    if (model != null) {
                        val value = model.valueString
                        if (value != null) {
                            val json = toJsonEntry(
                                model.lastUsed,
                                value,
                                DateTimeUtils.formatDateTime(day)
                            )
                            result.add(json)
                        }
                    }
                }
            } catch (e: JSONException) {
                // On a JSON failure, the entries built so far are still returned.
                Timber.d(e)
            }
            return result
        }
    }

    override fun hasChanges(): Boolean {
        // Differing sizes mean an entry was added or removed; with equal sizes, a key held by only
        // one map still counts as changed through the null check.
        if (points.size() != values.size()) {
            return true
        }

        for (i in 0 until points.size()) {
            val minutes = points.keyAt(i)
            val value = values.get(minutes) as? BreastfeedingModel

            val isChanged = isModelChanged(value, toModel(points.get(minutes) as DataPoint?))
            if (isChanged) {
                return true
            }
        }
        return false
    }

    override fun onCleared() {
        listener?.let {
            if (values.size() == 0) {
                it.updateSummary("")
                return@let
            }
            var totalDuration: Long = 0
            for (i in 0 until values.size()) {
                // Durations are summed and then truncated to whole minutes, e.g. 90000 and 60000
                // ms total 150000 ms, which gives 2.
                totalDuration += (values.valueAt(i) as BreastfeedingModel).durationMillis
            }
            it.updateSummary(
                ElapsedTimeFormatter.formatElapsed(
                    ParentingApplication.instance.resources,
                    TimeUnit.MILLISECONDS.toMinutes(totalDuration).toInt()
                )
            )
        }
    }

    override fun addValue(atTime: Int, value: Any?): Boolean {
        // The incoming value must be a String; it is parsed into a BreastfeedingModel before being
        // stored.
        val result = super.addValue(atTime, BreastfeedingModel.parse(value as String))
        onCleared()
        return result
    }

    override fun removeValue(atTime: Int, value: Any?): Boolean {
        val result = super.removeValue(atTime, value)
        onCleared()
        return result
    }
}
