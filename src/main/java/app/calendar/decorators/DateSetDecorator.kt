/*
 * Marks a fixed set of calendar days with one shared span, parsing ISO date strings into
 * CalendarDay values once at construction.
 */
package app.calendar.decorators

import com.dordevan.calendar.OviaCalendarView.DateConverter.toCalendarDay
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import java.time.LocalDate

internal class DateSetDecorator(dates: Collection<String>, private val span: Any) : DayViewDecorator {

    private val dates = mutableSetOf<CalendarDay>()

    init {
        // Here dates is the constructor argument; a string not in yyyy-MM-dd form makes
        // LocalDate.parse throw, and duplicate dates collapse in the set.
        dates.forEach { this.dates.add(LocalDate.parse(it).toCalendarDay()) }
    }

    override fun shouldDecorate(day: CalendarDay): Boolean {
        return dates.contains(day)
    }

    override fun decorate(view: DayViewFacade) {
        view.addSpan(span)
    }
}
