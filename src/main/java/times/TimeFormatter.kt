package times

import android.content.Context
import app.util.DateTimeUtils
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter

/**
 * Time texts for the log pages, on top of DateTimeUtils (which follows the device's 24-hour
 * setting).
 */
object TimeFormatter {
    /** A time of day given in minutes after midnight, e.g. 135 as "2:15 AM". */
    @JvmStatic
    fun format(context: Context, minutesOfDay: Int): String =
        DateTimeUtils.formatLocalTime(context, LocalTime.of(minutesOfDay / 60 % 24, minutesOfDay % 60), true)

    /** The time part of dateTime; exact drops the leading zero of the hour. */
    @JvmStatic
    fun formatDateTime(context: Context, dateTime: LocalDateTime, exact: Boolean): String =
        DateTimeUtils.formatTime(context, dateTime, exact)

    /** With is24HourFormat the time is always "HH:mm"; otherwise the device's setting decides. */
    @JvmStatic
    fun formatTime(context: Context, time: LocalTime, is24HourFormat: Boolean): String =
        if (is24HourFormat) {
            time.format(DateTimeFormatter.ofPattern("HH:mm"))
        } else {
            DateTimeUtils.formatLocalTime(context, time, true)
        }

    /** Elapsed milliseconds as "MM:SS" or "H:MM:SS". */
    @JvmStatic
    fun formatElapsed(millis: Long): String = DateTimeUtils.formatElapsedTime(millis)
}
