package app.util

import java.time.LocalDateTime
import java.time.ZoneId

/**
 * The date-time as epoch milliseconds, read in the device's time zone (as MaterialDatePicker
 * bounds take them).
 */
fun LocalDateTime.UDate(): Long = atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
