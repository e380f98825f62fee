/*
 * Bolds the current day by comparing each day against a CalendarDay read when the decorator is
 * created.
 */
package app.calendar.decorators

import android.graphics.Typeface
import android.text.style.StyleSpan
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade

internal class TodayBoldDecorator : DayViewDecorator {

    /**
     * Read once, so the bolded day does not move if the view stays open past midnight.
     */
    private val today = CalendarDay.today()

    override fun shouldDecorate(day: CalendarDay): Boolean {
        return day == today
    }

    override fun decorate(view: DayViewFacade) {
        view.addSpan(StyleSpan(Typeface.BOLD))
    }
}
