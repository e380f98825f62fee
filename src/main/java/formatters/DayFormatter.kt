package formatters

import android.content.res.Resources
import com.prolificinteractive.materialcalendarview.CalendarDay
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/**
 * Content description of a calendar day: the long date, followed by the description of every
 * date set (yyyy-MM-dd strings; null sets are skipped) that holds the day.
 */
class DayFormatter(
    private val resources: Resources,
    private val descriptions: List<Pair<Set<String>?, Int>>
) : com.prolificinteractive.materialcalendarview.format.DayFormatter {

    override fun format(day: CalendarDay): String {
        val date = LocalDate.of(day.year, day.month + 1, day.day)
        val iso = date.format(DateTimeFormatter.ISO_LOCAL_DATE)
        val parts = mutableListOf(date.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG)))
        descriptions.forEach { (dates, descriptionRes) ->
            if (dates?.contains(iso) == true) parts.add(resources.getString(descriptionRes))
        }
        return parts.joinToString(", ")
    }
}
