/*
 * Keeps one day's bottle feedings keyed by minute of day, holding the stored data points beside
 * editable models in the inherited points and values maps. Bound points fill both maps, and edits
 * go through addValue and removeValue; each of these refreshes the listener's volume total
 * summary. getValues and hasChanges compare each current model with the one rebuilt from its
 * stored point, so only changed minutes become JSON entries stamped with the target date.
 */
package calvito

import android.util.SparseArray
import app.logpage.state.NumbersMapState
import app.util.DateTimeUtils
import com.britezo.ovia.data.model.logpage.DataPoint
import com.britezo.parenting.R
import com.britezo.parenting.application.ParentingApplication
import java.util.ArrayList
import java.util.Calendar
import java.util.LinkedList
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject
import phrase.PhraseBuilder
import timber.log.Timber

class BottleFeedingLogModel constructor(dataPid: Int, sectionId: Int, blockId: Int) : NumbersMapState(dataPid, blockId, sectionId) {


    companion object

    /**
     * A null point gives null; a value that is not a Number becomes amount 0, and the point's
     * data_pid2 becomes the type.
     */
    private fun toModel(point: DataPoint?): BottleFeedingModel? {
        if (point == null) {
            return null
        }
        return BottleFeedingModel.create(
                (point.getCastedValue() as? Number)?.toFloat() ?: 0f, point.getDataPid2())
    }

    /**
     * dataPid, blockId and sectionId come from the inherited state, so every entry carries this
     * log's identifiers beside its own type, value and datetime.
     */
    private fun toJsonEntry(dataPid2: Int?,
                            value: Number,
                            datetime: String?): JSONObject {
        val json = JSONObject()
        json.put("data_pid", dataPid)
        json.put("data_pid2", dataPid2)
        json.put("data_value", value)
        json.put("datetime", datetime)
        json.put("block_id", blockId)
        json.put("section_id", sectionId)
        return json
    }

    /**
     * A null on either side counts as different, so a minute present in only one map is reported
     * as changed.
     */
    private fun isDifferent(previous: BottleFeedingModel?, current: BottleFeedingModel?): Boolean {
        return previous == null ||
                current == null ||
                previous.type2 != current.type2 ||
                previous.amount != current.amount
    }

    fun hasEntry(i: Int): Boolean {
        return values.indexOfKey(i) >= 0
    }

    override fun bindDataPoint(point: DataPoint?) {
        if (point != null) {
            // getValues reads the key back as minutes / 60 hours and minutes % 60 minutes, so a
            // point at 13:05:00 is stored under 785.
            val idx = DateTimeUtils.minutesOfDay(DateTimeUtils.parseCalendarWithPattern(point.getDateTime(),
                    "yyyy-MM-dd HH:mm:ss"))
            points.append(idx, point)
            values.append(idx, toModel(point))
            // toModel already treated a missing value as 0, and this keeps the stored point
            // consistent with that.
            if (point.castedValue == null) {
                point.dataValue = 0
            }
            onCleared()
        }
    }

    /**
     * Emits an entry with value 1 and the point's own datetime for each stored point whose current
     * model differs from it.
     */
    public override fun getDefaultValues(targetDate: Calendar): List<JSONObject> {
        val list = LinkedList<JSONObject>()
        val size = points.size()
        for (i in 0 until size) {
            val key = points.keyAt(i)
            val point = points.get(key) as DataPoint?
            val current = values.get(key) as? BottleFeedingModel
            if (isDifferent(current, toModel(point))) {
                list.add(toJsonEntry(
                        point?.dataPid2,
                        1, // default value
                        point?.dateTime))
            }
        }
        return list
    }

    override fun getValues(targetDate: Calendar): List<JSONObject> {
        if (values.size() == 0) {
            return emptyList()
        }

        // Collects only the minutes whose current model differs from the one rebuilt from the
        // stored point, so unchanged feedings are not sent.
        val originalValues = SparseArray<BottleFeedingModel>()
        val size = values.size()
        for (i in 0 until size) {
            val key = values.keyAt(i)
            val original = toModel(points.get(key) as DataPoint?)
            val current = values.get(key) as? BottleFeedingModel
            if (isDifferent(current, original)) {
                originalValues.put(key, values.get(key) as BottleFeedingModel)
            }
        }
        if (originalValues.size() == 0) {
            return emptyList()
        }
        val list = ArrayList<JSONObject>()
        // Cloned so the caller's date is left unchanged; each entry keeps that date and sets only
        // the time.
        val calendar = targetDate.clone() as Calendar

        try {
            val valuesSize = originalValues.size()
            for (i in 0 until valuesSize) {
                val minutes = originalValues.keyAt(i)
                // Key 785 becomes 13:05:00 on the target date.
                calendar.set(Calendar.HOUR_OF_DAY, minutes / 60)
                calendar.set(Calendar.MINUTE, minutes % 60)
                calendar.set(Calendar.SECOND, 0)
                val value = originalValues.get(minutes)
                list.add(toJsonEntry(
                        value.type2,
                        value.amount,
                        DateTimeUtils.formatDateTime(calendar)))
            }
        } catch (e: JSONException) {
            // A JSON failure ends the loop, and the entries built so far are still returned.
            Timber.d(e)
        }
        return list
    }

    override fun hasChanges(): Boolean {
        // A size mismatch means a minute was added or removed, so no per-key comparison is needed.
        if (points.size() != values.size()) {
            return true
        }
        val size = points.size()
        for (i in 0 until size) {
            val key = points.keyAt(i)
            val current = values.get(key) as? BottleFeedingModel
            val original = toModel(points.get(key) as DataPoint?)
            if (isDifferent(current, original)) {
                return true
            }
        }
        return false
    }

    override fun onCleared() {
        val l = listener
        if (l == null) {
            return
        }
        // With no values the summary is cleared to an empty string.
        if (values.size() == 0) {
            l.onSummaryChanged("")
            return
        }
        // Amounts 60 and 90.5 sum to 150.5, shown as 150.50 in the default locale with the unit
        // from the volume setting.
        var total = 0F
        for (i in 0 until values.size()) {
            val value = values.valueAt(i) as BottleFeedingModel
            total += value.amount
        }
        val app = ParentingApplication.instance
        val context = app
        val volumeSuffixResId =
                context.settings.volumeUnits.volumeResId
        val mesUnit =
                context.resources.getString(volumeSuffixResId)
        val mesTotalValue = String.format(Locale.getDefault(), "%.2f", total)
        val mes = PhraseBuilder.from(context, R.string.volume_total_format)
                .put("amount", mesTotalValue)
                .put("unit", mesUnit)
                .format().toString()
        l.onSummaryChanged(mes)
    }

    override fun addValue(i: Int, o: Any?): Boolean {
        // The incoming value must be a JSON string, which is parsed into a model before it is
        // stored; the summary is refreshed whatever the result.
        return super.addValue(i, BottleFeedingModel.fromJson(o as String)).also {
            onCleared()
        }
    }

    override fun removeValue(i: Int, o: Any?): Boolean {
        // Refreshes the summary after removal, as addValue does.
        return super.removeValue(i, o).also { onCleared() }
    }
}
