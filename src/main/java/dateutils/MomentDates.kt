package dateutils

import dates.DateUtils2
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/** The visit date (yyyy-MM-dd) of a special moment's date. */
fun LocalDateTime.convertMomentDateToVisitDate(): String = format(DateTimeFormatter.ISO_LOCAL_DATE)

/** The date-time text in outputPattern, read with inputPattern. */
fun String.convertDateFormat(inputPattern: String, outputPattern: String): String =
    DateUtils2.convertFormat(this, inputPattern, outputPattern)
