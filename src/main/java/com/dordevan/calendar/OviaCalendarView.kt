package com.dordevan.calendar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import calendar.CalendarDrawables
import calendar.CalendarInteractionListener
import calendar.CalendarStrings
import calendar.CalendarStyles
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.format.DayFormatter
import formatter.ContentDescriptionFormatter
import java.time.LocalDate
import java.time.DayOfWeek
import java.time.format.DateTimeFormatter
import java.util.Calendar

/**
 * MaterialCalendarView with the app's styling and dynamic height enabled.
 */
class OviaCalendarView(context: Context, attrs: AttributeSet?) :
    MaterialCalendarView(context, attrs) {

    /**
     * One listener serves date changes, long clicks, month changes and interactions. Setting null
     * unregisters it from all four.
     */
    var calendarInteractionListener: CalendarInteractionListener? = null
        set(value) {
            field = value
            setOnDateChangedListener(value)
            // material-calendarview 1.4.3 has no long-click or interaction listener: onDateClicked
            // below reports interactions and presses (a short click), and long clicks are not
            // reported.
            setOnMonthChangedListener(value)
        }

    init {
        setDynamicHeightEnabled(true)
        setHeaderTextAppearance(CalendarStyles.headerText)
        setWeekDayTextAppearance(CalendarStyles.weekDayText)
        setDateTextAppearance(CalendarStyles.dateText)
        setTileHeightDp(48)
        setLeftArrowMask(context.getDrawable(CalendarDrawables.leftArrow))
        setRightArrowMask(context.getDrawable(CalendarDrawables.rightArrow))
        setContentDescriptionArrowFuture(resources.getString(CalendarStrings.arrowFutureDescription))
        setContentDescriptionArrowPast(resources.getString(CalendarStrings.arrowPastDescription))
        setShowOtherDates(1)
        setDayFormatterContentDescription(
            ContentDescriptionFormatter().apply {
                setDayDescription(resources.getString(CalendarStrings.dayDescription))
                setSelectedDescription(resources.getString(CalendarStrings.selectedDayDescription))
                setTodayDescription(resources.getString(CalendarStrings.todayDescription))
            },
        )

        // Tapping the month title moves the calendar back to today.
        val self = this
        setOnTitleClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    self.resetToToday()
                }
            },
        )
    }

    private fun resetToToday() {
        setCurrentDate(CalendarDay.today())
    }

    /**
     * Notifies the interaction listener before the default handling, and reports the press after
     * it.
     */
    override fun onDateClicked(date: CalendarDay, nowSelected: Boolean) {
        calendarInteractionListener?.onCalendarInteraction()
        super.onDateClicked(date, nowSelected)
        calendarInteractionListener?.onDatePressed(date.toLocalDate())
    }

    fun setSelectedCalendarDate(date: Calendar?) {
        setSelectedDate(date?.toCalendarDay())
    }

    /**
     * We will add a contentDescription for the entire CalendarView for a11y users
     */
    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo) {
        // super fills the node first, and the single calendar description then replaces any
        // description it set.
        super.onInitializeAccessibilityNodeInfo(info)
        info.contentDescription = resources.getString(CalendarStrings.calendarDescription)
    }

    fun getFormattedSelectedDates(): Set<String> {
        // Each selected day becomes a yyyy-MM-dd string. With nothing selected, the result is
        // empty.
        return if (selectedDates.size != 0) {
            selectedDates.map {
                it.toLocalDate().format(DateTimeFormatter.ISO_LOCAL_DATE)
            }.toSet()
        } else {
            emptySet()
        }
    }

    fun getSelectedCalendarDate(): Calendar? {
        val calendarDay = this.selectedDate

        if (calendarDay != null) {
            return calendarDay.toCalendar()
        }
        return null
    }

    /**
     * Spoken descriptions of the days. material-calendarview 1.4.3 gives no hook to set a day
     * view's content description, so the formatter is kept for when the library offers one.
     */
    var dayFormatterContentDescription: DayFormatter? = null
        private set

    fun setDayFormatterContentDescription(formatter: DayFormatter) {
        dayFormatterContentDescription = formatter
    }

    /**
     * Colors the month pages (week-day row and days) below the header.
     */
    fun setWeekDayBackgroundColor(colorRes: Int) {
        getChildAt(1)?.setBackgroundColor(context.getColor(colorRes))
    }

    /**
     * Colors the first child view, the calendar header.
     */
    fun setHeaderBackgroundColor(color: Int) {
        // This relies on the header being the view's first child.
        val header = getChildAt(0)
        header.setBackgroundColor(color)
    }

    /**
     * Commits the calendar state with the given first day of the week.
     */
    fun setWeekStartDay(dayOfWeek: DayOfWeek) {
        // The new first day of the week applies only once the edited state is committed.
        val currentMode = state()
        currentMode.edit()
            .setFirstDayOfWeek(dayOfWeek.value % 7 + 1) // java.util.Calendar.SUNDAY is 1
            .commit()
    }

    companion object DateConverter {
        /**
         * Calendar and CalendarDay (1.4.3) months are both zero-based. Time of day is dropped.
         */
        fun Calendar.toCalendarDay(): CalendarDay {
            return CalendarDay.from(
                get(Calendar.YEAR),
                get(Calendar.MONTH), // CalendarDay months are zero-based in 1.4.3 too
                get(Calendar.DAY_OF_MONTH),
            )
        }

        /**
         * This starts from the current instant, so only year, month and day are replaced and the
         * time of day stays at now.
         */
        fun CalendarDay.toLocalDate(): LocalDate = LocalDate.of(year, month + 1, day)

        fun LocalDate.toCalendarDay(): CalendarDay = CalendarDay.from(year, monthValue - 1, dayOfMonth)

        fun CalendarDay.toCalendar(): Calendar {
            return Calendar.getInstance().apply {
                set(Calendar.YEAR, year)
                set(Calendar.MONTH, month)
                set(Calendar.DAY_OF_MONTH, day)
            }
        }
    }
}
