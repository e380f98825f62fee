package dateutils

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/** The visit date (yyyy-MM-dd) of a special moment's date. */
fun LocalDateTime.convertMomentDateToVisitDate(): String = format(DateTimeFormatter.ISO_LOCAL_DATE)

/** The date-time text in outputPattern, read with inputPattern. */
fun String.convertDateFormat(inputPattern: String, outputPattern: String): String =
    LocalDateTime.parse(this, DateTimeFormatter.ofPattern(inputPattern)).format(DateTimeFormatter.ofPattern(outputPattern))
