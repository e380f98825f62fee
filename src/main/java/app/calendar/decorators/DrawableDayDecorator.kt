/*
 * Gives every calendar day the same background drawable, loaded once from resources when the
 * decorator is built.
 */
package app.calendar.decorators

import android.content.Context
import app.calendar.R
import androidx.core.content.ContextCompat
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade

internal class DrawableDayDecorator(context: Context) : DayViewDecorator {

    private val drawable = ContextCompat.getDrawable(context, R.drawable.calendar_day_background)

    override fun shouldDecorate(day: CalendarDay): Boolean = true

    override fun decorate(view: DayViewFacade) {
        // getDrawable can return null, and then days keep their default background.
        drawable?.let { view.setBackgroundDrawable(it) }
    }

}
