package calendar

import com.dordevan.calendar.OviaCalendarView.DateConverter.toLocalDate
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener
import java.time.LocalDate

/**
 * One listener for everything the calendar reports: the library's date and month callbacks are
 * turned into the calendar's own events, with java.time dates.
 */
interface CalendarInteractionListener : OnDateSelectedListener, OnMonthChangedListener {

    fun onCalendarTapped()

    /** The shown month changed; visibleOnScreen tells whether today is in it. */
    fun onDateFocused(date: LocalDate, visibleOnScreen: Boolean)

    fun onDateChanged(date: LocalDate)

    fun onMonthChangedBySwipe(forward: Boolean)

    fun onDatePressed(date: LocalDate)

    fun onMonthChangedByTap(forward: Boolean)

    /** Any touch on a day, before the calendar handles it. */
    fun onCalendarInteraction() {
        onCalendarTapped()
    }

    override fun onDateSelected(widget: MaterialCalendarView, date: CalendarDay, selected: Boolean) {
        if (selected) onDateChanged(date.toLocalDate())
    }

    fun onDateLongClick(widget: MaterialCalendarView, date: CalendarDay) {
        onDatePressed(date.toLocalDate())
    }

    override fun onMonthChanged(widget: MaterialCalendarView, date: CalendarDay) {
        val month = date.toLocalDate()
        val today = LocalDate.now()
        onDateFocused(month, month.year == today.year && month.month == today.month)
    }
}
