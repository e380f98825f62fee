package dates

import java.time.LocalDate
import java.time.LocalDateTime
import java.util.Calendar

/** Conversions between Calendar, java.time and epoch milliseconds, in the device's time zone. */
fun calendarToLocalDate(calendar: Calendar): LocalDate = DateUtils2.toLocalDate(calendar)

fun localDateToMillis(date: LocalDate): Long = DateUtils2.toEpochMillis(date)

fun LocalDateTime.localDateTimeToMillis(): Long = DateUtils2.toEpochMillis(this)

fun Long.millisToLocalDate(): LocalDate = DateUtils2.toLocalDate(this)
