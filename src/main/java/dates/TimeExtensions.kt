package dates

import java.time.LocalTime

/**
 * The local time of day of an epoch-millisecond time.
 */
fun Long.toLocalTime(): LocalTime = DateUtils2.fromEpochMillis(this).toLocalTime()
