/*
 * Shows a month calendar above a timeline list, with a legend grid under it and a long-form date
 * title. The constructor builds the legend, sets the week start, draws the default decorators,
 * applies styling and selects the adapter's start date. bindData turns the timeline items into
 * sets of flagged, logged and predicted day strings and redraws the decorators from them. Calendar
 * callbacks update the title and pass the date on as a Calendar to the CalendarFragment taken from
 * the adapter.
 */
package com.britezo.parenting.ui.calendar

import listeners.CalendarInteractionListener
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordevan.calendar.OviaCalendarView
import com.dordevan.calendar.span.AdjustBaselineSpan
import com.britezo.ovia.model.enums.StartWeekOn
import com.britezo.ovia.timeline.ui.viewholders.TimelineViewHolder
import com.britezo.ovia.timeline.uimodel.TimelineUiModel
import com.britezo.ovia.ui.dialogs.BrandedDatePickerDialog
import com.britezo.ovia.utils.StringResolver
import com.britezo.parenting.R
import com.britezo.parenting.application.ParentingApplication
import timber.log.Timber
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.ArrayList
import java.util.Calendar
import dates.localDateFromMillis
import dates.toCalendar
import dates.toLocalDate
import dates.toMillis
import calendars.isCurrentMonth
import dimens.DimensionUtils
import views.fade
import animations.fadeIn
import animations.fadeOut
import decorators.DateDecorator
import decorators.HighlightDecorator
import decorators.SpanDecorator
import decorators.TodayDecorator
import decorations.DotDecorator
import decorations.DrawableDecorator
import formatters.DayContentDescriptionFormatter
import legend.LegendAdapter

class CalendarHeaderVH(
    view: View,
    private val adapter: CalendarAdapter
) : TimelineViewHolder(view), CalendarInteractionListener {

    private val calendarView: OviaCalendarView = view.findViewById(R.id.calendar_view)
    private val titleView: TextView = view.findViewById(R.id.tvTitle)
    /**
     * The fragment gets every selection and month change, and its childFragmentManager hosts the
     * date picker.
     */
    private val listener: CalendarFragment = adapter.calendarListener

    init {
        // The grid has 13 columns, and WeekSpanLookup gives spans of 3, 4, 3 and 3 to the four
        // legend items, so together they fill exactly one row.
        val layoutManager = GridLayoutManager(view.context, SPAN_COUNT)
        layoutManager.spanSizeLookup = WeekSpanLookup()

        val rvLegend = view.findViewById<RecyclerView>(R.id.rvLegend)
        rvLegend.layoutManager = layoutManager
        rvLegend.adapter = LegendAdapter(
            createLegendItems(view.context)
        )

        // The stored first-day-of-week int is mapped through StartWeekOn, so the calendar's week
        // start follows the account setting.
        val firstDayOfWeek = ParentingApplication.instance.authModel.firstDayOfWeek
        calendarView.weekStartDay = StartWeekOn.fromInt(firstDayOfWeek).day
        // With all three sets null, only the fixed today, highlight and baseline-dot decorators
        // are drawn until bindData supplies data.
        decorateDates(null, null, null)
        // default appearance
        calendarView.also {
            it.weekDayTextAppearance = R.style.TextAppearance_M3_CalendarWeek
            it.weekDayBackgroundColor = R.color.material_calendar_color_background
            it.dateTextAppearance = R.style.TextAppearance_M3_CalendarDate
            it.arrowsColor = StringResolver.resolveColor(it.context, R.attr.colorOnCardPrimary)
            it.headerTextAppearance = R.style.TextAppearance_M3_CalendarTitle
            it.titleBackgroundColor = StringResolver.resolveColor(it.context, R.attr.colorCardPrimary)
            it.setOnTitleClickListener { _ ->
                val datePicker = BrandedDatePickerDialog(
                    R.string.select_date,
                    maxDate = calendarView.currentDate.date.atStartOfDay().toMillis(),
                    minDate = null
                ) { time: Long ->
                    val timeDate = localDateFromMillis(time)
                    calendarView.also {
                        it.setCurrentDate(timeDate)
                        it.setSelectedDate(timeDate)
                    }
                    // onDateSelected is called directly so a picked date updates the title and
                    // notifies the fragment the same way a tap does.
                    onDateSelected(timeDate)
                }
                datePicker.createDialog().show(listener.childFragmentManager, "BrandedDatePickerDialog")
            }
            it.calendarInteractionListener = this@CalendarHeaderVH
            it.selectCalendarDate(adapter.startDate)
        }
        // The title starts on the adapter's start date so it agrees with the selection made just
        // above.
        titleView.text = adapter.startDate.toLocalDate().formatLongDate()
        titleView.fade()
    }

    private fun LocalDate.formatLongDate() = format(DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG))

    /**
     * Days are keyed by their dateSimple string, so several items on one day collapse into one
     * entry. A flagged item is also sorted by its type, so one day can be in two sets. Empty input
     * gives empty, non-null sets, so every category's decorator is still added but matches no day.
     */
    private fun collectDateSets(data: List<TimelineUiModel>) {
        val flaggedDates = mutableSetOf<String>()
        val loggedDates = mutableSetOf<String>()
        val predictedDates = mutableSetOf<String>()

        data.forEach { timelineData ->
            val timestamp = timelineData.date.dateSimple

            if (timelineData.isFlagged) {
                flaggedDates.add(timestamp)
            }
            when (timelineData.userDataType) {
                546, 549 -> loggedDates.add(timestamp)
                531 -> predictedDates.add(timestamp)
                else -> Timber.d("UserData %s not handled", timelineData.userDataType)
            }
        }
        decorateDates(flaggedDates, loggedDates, predictedDates)
    }

    override fun bindData(data: Any?) {
        // A null list returns early and leaves the current decorators unchanged, and items that
        // are not TimelineUiModel are dropped.
        val adapterList = (data as List<*>?) ?: return

        val timelineList = adapterList
            .filterIsInstance<TimelineUiModel>()

        collectDateSets(timelineList)

        val dateRange = adapter.targetDate
        // The calendar is moved only when targetDate fails isCurrentMonth against the selected
        // date, so a rebind does not reset a selection made within that month.
        if (dateRange != null && !dateRange.isCurrentMonth(calendarView.getSelectedCalendarDate())) {
            titleView.text = dateRange.toLocalDate().formatLongDate()
            calendarView.selectCalendarDate(dateRange)
        }
    }

    override fun onDateSelected(date: LocalDate) {
        titleView.text = date.formatLongDate()

        // A month swipe may have faded the title out. The callback after the fade-in sets the text
        // again from the calendar's selected date, in case the selection changed during the
        // animation.
        if (titleView.visibility != View.VISIBLE) {
            titleView.fadeIn {
                titleView.text = calendarView.selectedDate?.date?.formatLongDate()
            }
        }

        listener.onCalendarDateSelected(date.toCalendar())
    }

    override fun onDateUnselected(date: LocalDate) {
        listener.onCalendarDateUnselected(date.toCalendar())
    }

    fun setCurrentDate(date: Calendar) {
        calendarView.selectCalendarDate(date)
    }

    override fun onMonthChanged(date: LocalDate, monthTapped: Boolean) {
        // A tapped month change shows today's date. A swiped one fades the title out and clears it
        // only once the fade ends, so the old text stays visible while it fades.
        if (monthTapped) {
            val currentDate = LocalDate.now()
            titleView.text = currentDate.formatLongDate()
            titleView.fadeIn()

        } else {
            titleView.fadeOut(withTranslation = false) {
                titleView.text = ""
            }

        }
        listener.onCalendarMonthChanged(date.toCalendar())
    }

    // The legend item at position 1 takes a wider span than the others
    class WeekSpanLookup : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            // Position 1 takes 4 of the 13 columns and every other position takes 3.
            return if (position == 1) 4 else 3
        }

    }

    private fun createLegendItems(context: Context): List<Pair<String, Drawable?>> {
        // These attributes are paired by index with the legend_labels array, so both must list
        // their entries in the same order.
        val legendDrawableResources = arrayOf(
            R.attr.ovBackgroundColor,
            R.attr.ovColorTodayBg,
            R.attr.ovLegendDateLogged,
            R.attr.ovLegendDatePredicted
        )
        val legendLabels = context.resources.getStringArray(R.array.legend_labels)

        // A size mismatch throws while the view holder is being built, rather than silently
        // cutting off labels in zip.
        if (legendDrawableResources.size != legendLabels.size) {
            throw RuntimeException("legendDrawables & legendLabels arrays should be the same size")
        }
        return legendDrawableResources.zip(legendLabels).map { (drawableResId, label) ->
            label to StringResolver.resolveDrawable(context, drawableResId)
        }
    }

    @Suppress("MagicNumber")
    private fun decorateDates(
        flagged: Set<String>?,
        logged: Set<String>?,
        predicted: Set<String>?
    ) {
        // Clearing first makes each call replace the earlier decorators instead of stacking new
        // ones on top of them.
        calendarView.removeDecorators()
        val context = calendarView.context

        // The dot radius is 4dp converted to pixels for the current display density.
        val dotRadius = DimensionUtils.dpToPx(context, 4f)
        val logCol = StringResolver.resolveColor(context, R.attr.ovColorDateLogged)
        val predCol = StringResolver.resolveColor(context, R.attr.ovColorDatePredicted)
        val todayDrawableBg = ContextCompat.getDrawable(context, R.drawable.today_decoration)
        val predDrawableBg = ContextCompat.getDrawable(context, R.drawable.predicted_decoration)
        val decorators: MutableList<DateDecorator> = ArrayList()
        // Flagged days get a dot drawn in the predicted color and sized against the calendar tile
        // height.
        if (flagged != null) decorators.add(
            DateDecorator(
                flagged, DotDecorator(
                    predCol, dotRadius, calendarView.getTileHeight()
                )
            )
        )
        // If a background drawable fails to load, that category's decorator is skipped and no
        // exception is thrown.
        if (logged != null && todayDrawableBg != null) decorators.add(
            DateDecorator(
                logged, DrawableDecorator(
                    todayDrawableBg, 0
                )
            )
        )
        if (predicted != null && predDrawableBg != null) decorators.add(
            DateDecorator(
                predicted, DrawableDecorator(
                    predDrawableBg, 2
                )
            )
        )

        // Each category set is paired with its legend string, null sets included, so the day
        // content descriptions can name each day's categories.
        val legends = listOf(
            flagged to R.string.mcv_calendar_legend_mark,
            logged to R.string.mcv_calendar_legend_logged,
            predicted to R.string.mcv_calendar_legend_predicted
        )

        calendarView.addDecorator(
            TodayDecorator(
                context
            )
        )
        calendarView.addDecorator(HighlightDecorator())
        // This baseline-adjusting dot decorator is added on every call, whatever the three sets
        // contain.
        calendarView.addDecorator(
            SpanDecorator(
                AdjustBaselineSpan(0.5f),
                DotDecorator(logCol, dotRadius, calendarView.getTileHeight())
            )
        )
        // The data-driven decorators are added after the fixed ones.
        calendarView.addDecorators(decorators)

        calendarView.setDayFormatterContentDescription(
            DayContentDescriptionFormatter(
                calendarView.resources, legends
            )
        )
    }

    companion object {
        /**
         * This must equal the sum of WeekSpanLookup's spans for the four legend items.
         */
        private const val SPAN_COUNT = 13
    }
}
