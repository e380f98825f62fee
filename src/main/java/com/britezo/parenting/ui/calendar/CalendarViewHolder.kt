/*
 * Drives a calendar card inside a timeline list: it sets up a legend grid and a styled calendar
 * view, turns timeline entries into sets of date strings painted onto days as decorators, and
 * keeps a date text stripe in step with the selection. The constructor reads the week start from
 * app settings, installs the base decorators with no data, styles the calendar and shows the
 * adapter's default date. Bind later rebuilds every decorator from a fresh list and applies the
 * adapter's pending selection. Calendar callbacks update the stripe, send analytics events and
 * pass dates as epoch millis to the adapter's listener, while tapping the month title opens a date
 * picker whose result goes through onDateChanged.
 */
package com.britezo.parenting.ui.calendar

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.calendar.decorators.DateSetDecorator
import app.calendar.decorators.DrawableDayDecorator
import app.calendar.decorators.SpanArrayDecorator
import app.calendar.decorators.TodayBoldDecorator
import app.dialogs.DatePickerConfig
import animations.hide
import animations.show
import app.ui.accessibility.setLiveRegion
import app.util.DateTimeUtils
import com.dordevan.calendar.OviaCalendarView
import com.dordevan.calendar.OviaCalendarView.DateConverter.toCalendarDay
import com.dordevan.calendar.OviaCalendarView.DateConverter.toLocalDate
import com.dordevan.calendar.span.AdjustBaselineSpan
import com.britezo.ovia.model.enums.StartWeekOn
import com.britezo.ovia.timeline.ui.viewholders.BaseTimelineViewHolder
import com.britezo.ovia.timeline.uimodel.TimelineUiModel
import com.britezo.ovia.utils.ColorUtils
import com.britezo.parenting.R
import com.britezo.parenting.application.ParentingApplication
import dates.calendarToLocalDate
import dates.localDateTimeToMillis
import dates.localDateToMillis
import dates.millisToLocalDate
import analytics.Analytics
import calendar.CalendarInteractionListener
import formatters.DayFormatter
import legend.LegendAdapter
import spans.DataBarSpan
import spans.DrawableSpan
import timber.log.Timber
import display.DisplayUtils
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Calendar

class CalendarViewHolder(view: View, calendarAdapter: CalendarAdapter) : BaseTimelineViewHolder(view),
    CalendarInteractionListener {

    private val calendarView = view.findViewById<OviaCalendarView>(R.id.calendar)
    /**
     * Captured once at construction, so the holder keeps reporting to whatever listener the
     * adapter held at that moment.
     */
    private val calendarListener = calendarAdapter.calendarListener
    private val dateStripe: TextView = view.findViewById(R.id.date_stripe)
    private val adapter: CalendarAdapter

    /**
     * Splits the 13-column legend grid so four items fill exactly one row: positions 0, 2 and 3
     * take 3 columns and position 1 takes 4, giving 3 + 4 + 3 + 3 = 13.
     */
    class LegendSpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            return if (position == 1) 4 else 3
        }
    }

    /**
     * Order matters here: the legend and week start are set first, then the base decorators, then
     * the styling and default selection, and only then the stripe text.
     */
    init {
        this.adapter = calendarAdapter
        val context = view.context

        // setup legend
        val glm = GridLayoutManager(context, 13)
        glm.setSpanSizeLookup(LegendSpanSizeLookup())
        // calendar_legend
        val legendView = view.findViewById<RecyclerView>(R.id.calendar_legend)
        legendView.setLayoutManager(glm)
        val legendItems = buildLegendItems(context)
        val legendAdapter = LegendAdapter(legendItems)
        legendView.setAdapter(legendAdapter)

        // setup calendar view
        val app = ParentingApplication.instance
        val settings = app.settings
        calendarView.setWeekStartDay(StartWeekOn.fromInt(settings.startWeekOn).day)

        // no decorators defined yet, but this will show TODAY in bold
        updateDecorators(null, null, null)

        setupCalendar()

        // update date text
        dateStripe.text = formatDate(calendarToLocalDate(calendarAdapter.defaultDate))
        dateStripe.setLiveRegion()
    }

    private fun setupCalendar() {
        calendarView.setWeekDayTextAppearance(R.style.MainCalendarViewWeekdayTitleTextAppearance)
        calendarView.setWeekDayBackgroundColor(R.color.white)
        calendarView.setDateTextAppearance(R.style.MainCalendarViewDayTextAppearance)
        calendarView.setArrowColor(ColorUtils.getThemeColor(calendarView.context, R.attr.colorMainCalendarArrows))
        calendarView.setHeaderTextAppearance(R.style.MainCalendarViewHeaderTextAppearance)
        calendarView.setHeaderBackgroundColor(ColorUtils.getThemeColor(calendarView.context, R.attr.colorTopBarBackground))

        // The dialog helper lives in the companion object, so the holder is passed in explicitly
        // to give it the calendar listener and the date callback.
        calendarView.setOnTitleClickListener { launchMonthYearDialog(calendarView, this) }

        calendarView.calendarInteractionListener = this

        calendarView.setSelectedCalendarDate(adapter.defaultDate)
    }

    private fun formatDate(localDate: LocalDate) =
        localDate.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG))

    /**
     * Sorts each entry's dateSimple string into sets by its user data type; the same date can land
     * in several sets, and duplicates collapse because these are sets.
     */
    private fun updateDataSets(entries: List<TimelineUiModel>) {
        val allDays = mutableSetOf<String>()
        val birthdays = mutableSetOf<String>()
        val loggedData = mutableSetOf<String>()

        entries.forEach { entry ->
            val dateStr = entry.backendFields.dateSimple

            // Logging is decided by hasUserDataType alone, independent of which branch of the when
            // below matches.
            if (entry.hasUserDataType) {
                loggedData.add(dateStr)
            }

            when (entry.userDataType) {
                531 -> {
                    birthdays.add(dateStr)
                }

                // Both codes feed the same set; any other code is only logged and draws nothing
                // beyond the logged-data bar.
                546, 549 -> {
                    allDays.add(dateStr)
                }

                else -> {
                    Timber.d("UserData %s not handled", entry.userDataType)
                }
            }
        }

        // The sets are passed by position into data, birthdays and notes, so this argument order
        // decides which drawable each set gets.
        updateDecorators(loggedData, allDays, birthdays)
    }

    private fun buildLegendItems(context: Context): List<Pair<String, Drawable?>> {
        val drawables = arrayOf(
            R.attr.drawableCalendarLegendNoData,
            R.attr.drawableCalendarLegendHasData,
            R.attr.drawableCalendarLegendMilestones,
            R.attr.drawableCalendarLegendNotes
        )

        val labels = context.resources.getStringArray(R.array.calendar_legend_labels)
        // The drawable list is fixed at four, so the string array must also hold four labels or
        // legend setup fails while the holder is being built.
        if (drawables.size != labels.size) throw RuntimeException("legendDrawables & legendLabels arrays should be the same size")

        val legendItems: MutableList<Pair<String, Drawable?>> = ArrayList()
        var index = 0
        // index and i advance together, so each label pairs with the drawable at the same
        // position.
        for (i in drawables.indices) {
            legendItems.add(Pair(labels[index++], ColorUtils.getDrawable(context, drawables[i])))
        }
        return legendItems.toList()
    }


    private fun updateDecorators(
        data: Set<String>?,
        birthdays: Set<String>?,
        notes: Set<String>?
    ) {

        // Clearing first keeps repeated bind calls from stacking another copy of every decorator
        // on the calendar.
        calendarView.removeDecorators()

        val context = calendarView.context
        val dataBarWidth = DisplayUtils.dpToPx(context, 4f)
        val offColor = ColorUtils.getThemeColor(context, R.attr.colorCalendarDataBarOff)
        val onColor = ColorUtils.getThemeColor(context, R.attr.colorCalendarDataBarOn)

        val milestoneDrawable: Drawable? =
            ContextCompat.getDrawable(context, R.drawable.ic_milestones)
        val notesDrawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_notes)

        val spannedDecorators: MutableList<DateSetDecorator> = ArrayList()

        // A null set adds no decorator, while an empty set still adds one that matches no days.
        data?.let {
            val onSpans = DataBarSpan(
                onColor, dataBarWidth, calendarView.getTileHeight()
            )

            spannedDecorators.add(
                DateSetDecorator(
                    it,
                    onSpans
                )
            )
        }

        // If the drawable resource fails to load, this set is skipped silently rather than drawn
        // without an icon.
        birthdays?.let { days ->
            milestoneDrawable?.let {
                val mdsB: Any = DrawableSpan(
                    it,
                    0
                )
                spannedDecorators.add(
                    DateSetDecorator(
                        days,
                        mdsB
                    )
                )
            }
        }

        notes?.let {
            notesDrawable?.let {
                val mds: Any = DrawableSpan(
                    it,
                    2
                )
                spannedDecorators.add(
                    DateSetDecorator(
                        notes,
                        mds
                    )
                )
            }
        }

        // Pairs each set, possibly null, with the string resource that DayFormatter receives for
        // building per-day content descriptions.
        val descriptions = listOf(
            data to R.string.data,
            birthdays to R.string.milestone,
            notes to R.string.special_moment
        )

        calendarView.addDecorator(DrawableDayDecorator(context))
        calendarView.addDecorator(TodayBoldDecorator())

        // draw off span under all days
        val offSpans: MutableList<Any> = ArrayList()
        // Holds a half-unit baseline adjustment alongside the bar for every day tile.
        offSpans.add(AdjustBaselineSpan(.5f))
        offSpans.add(
            DataBarSpan(
                offColor,
                dataBarWidth,
                calendarView.getTileHeight()
            )
        )

        calendarView.addDecorator(SpanArrayDecorator(*offSpans.toTypedArray()))

        calendarView.addDecorators(spannedDecorators)

        // day formatter (contentDescription)
        calendarView.setDayFormatterContentDescription(DayFormatter(calendarView.resources, descriptions))
    }

    override fun bind(data: Any?) {
        // A null payload leaves the previous decorators and selection in place.
        if (data == null) return
        val timeline = data as List<Any>
        // Anything in the payload that is not a TimelineUiModel is dropped before the date sets
        // are built.
        val entities = timeline.filterIsInstance<TimelineUiModel>()

        updateDataSets(entities)

        // check preSelect
        val preSelect = adapter.selectedDate
        // The pending selection is applied only when it falls on a different day than the current
        // one, so rebinding does not reset a matching selection or rewrite the stripe.
        if (preSelect != null && !DateTimeUtils.isSameDay(
                preSelect, calendarView.getSelectedCalendarDate()
            )
        ) {
            dateStripe.text = formatDate(calendarToLocalDate(preSelect))
            calendarView.setSelectedCalendarDate(preSelect)
        }

    }

    fun setCalendarDate(date: Calendar) = calendarView.setSelectedCalendarDate(date)

    override fun onCalendarTapped() {
        Analytics.trackEvent("CalendarDateTapped")
    }

    override fun onDateFocused(date: LocalDate, visibleOnScreen: Boolean) {
        // When the focused date is on screen the stripe is shown with today's date; otherwise it
        // is hidden and its text cleared once hiding finishes.
        if (visibleOnScreen) {
            dateStripe.text = formatDate(LocalDate.now())
            show(dateStripe)
        } else {
            hide(dateStripe, false) {
                dateStripe.text = ""
            }
        }

        calendarListener.onDateFocused(localDateToMillis(date))
    }

    override fun onDateChanged(date: LocalDate) {
        // The text is set at once; if the stripe was hidden it is shown and then refreshed from
        // the calendar's own selected date, which yields null text when nothing is selected.
        dateStripe.text = formatDate(date)

        // if hidden, show it and then refresh it with the selected date
        if (dateStripe.visibility != View.VISIBLE) {
            show(dateStripe) {
                dateStripe.text = calendarView.selectedDate?.toLocalDate()?.let { formatDate(it) }
            }
        }

        // The listener receives the date as epoch millis, not as a LocalDate.
        calendarListener.onDateSelected(localDateToMillis(date))
    }

    override fun onMonthChangedBySwipe(forward: Boolean) {
        Analytics.trackEventWithProperties(
            "CalMonthChanged",
            mapOf(
                "source" to "swipe",
                "selection" to if (forward) "forward" else "back"
            )
        )
    }

    /**
     * Short click
     */
    override fun onDatePressed(date: LocalDate) {
        calendarListener.onDatePressed(localDateToMillis(date))
    }

    override fun onMonthChangedByTap(forward: Boolean) {
        Analytics.trackEventWithProperties(
            "CalMonthChanged",
            mapOf(
                "source" to "tap",
                "selection" to if (forward) "forward" else "back"
            )
        )
    }

    companion object {
        const val MAX_ROW_ITEMS = 8

        /**
         * Builds a picker seeded with the calendar's current date at start of day in millis and
         * shows it on the listener's child fragment manager.
         */
        private fun launchMonthYearDialog(
            calendar: OviaCalendarView,
            holder: CalendarViewHolder
        ) {
            Analytics.trackEvent("CalDateSelectorTapped")

            val request = DatePickerConfig(
                titleRes = R.string.set_date,
                selection = calendar.getCurrentDate().toLocalDate().atStartOfDay().localDateTimeToMillis(),
                end = null,
                onPositiveClick = { onDatePicked(calendar, holder, it!!) },
            )

            request.createPicker()
                .show(holder.calendarListener.childFragmentManager, "BrandedDatePickerDialog")
        }

        /**
         * Moves the visible month and the selection to the picked day, then calls onDateChanged
         * directly so the stripe and listener get the new date.
         */
        private fun onDatePicked(
            calendar: OviaCalendarView,
            holder: CalendarViewHolder,
            millis: Long
        ) {
            val ld = millis.millisToLocalDate()
            calendar.setCurrentDate(ld.toCalendarDay())
            calendar.setSelectedDate(ld.toCalendarDay())
            holder.onDateChanged(ld)
        }
    }
}
