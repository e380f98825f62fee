/*
 * Applies a fixed list of spans to every calendar day, adding them in the order they were passed
 * to the constructor.
 */
package app.calendar.decorators

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade

internal class SpanArrayDecorator(vararg spans: Any) : DayViewDecorator {

    private val spans = spans

    override fun shouldDecorate(day: CalendarDay): Boolean = true

    override fun decorate(view: DayViewFacade) {
        spans.forEach { view.addSpan(it) }
    }

}
