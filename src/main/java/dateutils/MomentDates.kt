package dateutils

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/** The visit date (yyyy-MM-dd) of a special moment's date. */
fun LocalDateTime.convertMomentDateToVisitDate(): String = format(DateTimeFormatter.ISO_LOCAL_DATE)
