package com.britezo.ovia.data.model.timeline

import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The server's keys of one timeline entry: its property id (pId), subtype, the timestamp it was
 * stored under and its date ("yyyy-MM-dd HH:mm:ss"). Updates and deletes of the entry are
 * addressed with these.
 */
@Parcelize
class BackendFields(
    val pId: Int = 0,
    val subType: Int = 0,
    val timestamp: String = "",
    val date: String = "",
) : Parcelable {

    /**
     * The day part of date, "yyyy-MM-dd".
     */
    @IgnoredOnParcel
    val dateSimple: String
        get() = date.take(10)

    /**
     * date as a Calendar; an empty or malformed date gives now.
     */
    @IgnoredOnParcel
    val dateCalendar: Calendar
        get() {
            val calendar = Calendar.getInstance()
            try {
                val pattern = if (date.length > 10) "yyyy-MM-dd HH:mm:ss" else "yyyy-MM-dd"
                SimpleDateFormat(pattern, Locale.US).parse(date)?.let { calendar.time = it }
            } catch (ignore: ParseException) {
            }
            return calendar
        }

    override fun toString(): String =
        "BackendFields(pId=$pId, subType=$subType, timestamp=$timestamp, date=$date)"

    companion object {
        @JvmStatic
        fun emptyBackendFields(): BackendFields = BackendFields()
    }
}
