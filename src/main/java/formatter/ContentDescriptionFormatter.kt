/*
 * The setters supply the day, today and selected words that format reads. The calendar calls the
 * one-argument format, which never adds the selected word.
 */
package formatter

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.format.DayFormatter
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/**
 * Spoken description of a calendar day: "<day> <long date>", with the today or selected words
 * added for those days.
 */
class ContentDescriptionFormatter : DayFormatter {

    private var dayDescription: String = ""
    private var selectedDescription: String = ""
    private var todayDescription: String = ""

    fun setDayDescription(description: String) {
        dayDescription = description
    }

    fun setSelectedDescription(description: String) {
        selectedDescription = description
    }

    fun setTodayDescription(description: String) {
        todayDescription = description
    }

    override fun format(day: CalendarDay): String = format(day, false)

    fun format(day: CalendarDay, selected: Boolean): String {
        // Adding 1 treats the calendar's month as zero-based, so month 2 becomes March.
        val date = LocalDate.of(day.year, day.month + 1, day.day)
        // An unset word adds nothing, because trim removes the space before the date and empty
        // parts are filtered out.
        val parts = mutableListOf("$dayDescription ${date.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG))}".trim())
        // A selected today with the words Day, Today and Selected gives Day <long date>, Today,
        // Selected.
        if (day == CalendarDay.today()) parts.add(todayDescription)
        if (selected) parts.add(selectedDescription)
        return parts.filter { it.isNotEmpty() }.joinToString(", ")
    }
}
