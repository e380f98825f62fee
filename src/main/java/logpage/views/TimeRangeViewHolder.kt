/*
 * Drives a list row for editing a time range held as minutes of the day, plus a duration in
 * minutes where -1 means unset. Taps on the pickers open either a time dialog or a two-number
 * hours-and-minutes dialog. The picked value is written into the model, adjustDerivedTime fills in
 * the missing third value from the other two, and updateViews redraws the row. Another click path
 * validates the duration and overlap, runs the model's first item as an IndexedIntAction and
 * commits. The two skip flags are shared between validateInputs and the focus listeners, so
 * focusing a picker to show an error does not also open its dialog.
 */
package logpage.views

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.view.View
import android.view.View.OnClickListener
import android.view.View.OnFocusChangeListener
import androidx.annotation.ColorInt
import androidx.fragment.app.FragmentManager
import change.ValueChange
import app.databinding.TimeRangeItemBinding
import app.dialogs.BrandedTimePickerDialog
import app.dialogs.TwoNumberPickerFragment
import app.dialogs.TwoNumberPickerFragment.OnNumbersSelectedListener
import app.logpage.TimePeriodRowModel as TimeRangeModel
import app.logpage.state.TimePeriodState
import app.resources.R
import app.ui.viewholder.BaseViewHolder
import app.ui.accessibility.tintBackground
import app.util.AccessibilityHelper
import app.util.DateTimeUtils
import com.britezo.ovia.utils.ColorUtils
import event.IndexedIntAction
import java.time.LocalTime
import java.time.temporal.ChronoField
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Holds a Time Range.
 */
class TimeRangeViewHolder(rootView: View,
                          private val fragmentManager: FragmentManager) : BaseViewHolder(rootView),
    OnClickListener, OnNumbersSelectedListener {
    /**
     * Set by validateInputs just before it focuses the duration picker to show an error. The next
     * focus change on that picker clears the flag and returns early.
     */
    private var totalFocusSkipped = false
    /**
     * Same role as totalFocusSkipped, but for the end picker and its overlap error.
     */
    private var endFocusSkipped = false
    private val binding = TimeRangeItemBinding.bind(rootView)
    /**
     * Assigned in bindModel; any method that reads it before the first bind throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var model: TimeRangeModel

    /**
     * Resolved once from the theme at construction and reused as the base tint of all three
     * pickers on every redraw.
     */
    @ColorInt
    private var pickerColor = ColorUtils.getColorFromAttr(rootView.context,
                                                                            R.attr.pickerBackgroundColor)

    /**
     * Stays 0 until bindModel resolves the category's dark accent, which is then used for the
     * button text and the picker tint.
     */
    @ColorInt
    private var darkColor = 0

    init {
        binding.startPicker.setOnClickListener(this)
        binding.endPicker.setOnClickListener(this)
        // A view that is focusable in touch mode takes focus on its first tap instead of a click,
        // which is why the focus listeners installed in bindModel call callOnClick to open the
        // dialog.
        binding.endPicker.isFocusableInTouchMode = true
        binding.totalPicker.isFocusableInTouchMode = true
        binding.totalPicker.setOnClickListener(this)
        binding.cancelButton.setOnClickListener(this)
        binding.doneButton.setOnClickListener(this)
    }

    /**
     * DurationFormatter provides means to format a representation of Duration in a number of ways.
     */
    companion object DurationFormatter {
        private val pickerStyleId = R.layout.time_range_item

        fun getPickerStyle(): Int {
            return pickerStyleId
        }

        /**
         * Whole hours in a minute count, rounded down for positive input: 135 gives 2.
         */
        fun hoursOf(duration: Int): Int {
            return TimeUnit.MINUTES.toHours(duration.toLong()).toInt()
        }

        /**
         * Minutes left after the whole hours: 135 gives 15.
         */
        fun minutesOf(duration: Int): Int {
            return duration % 60
        }

        /**
         * Inverse of hoursOf and minutesOf: 2 and 15 give 135.
         */
        fun toTotalMinutes(hours: Int, minutes: Int): Int {
            return hours * 60 + minutes
        }

        @JvmStatic
        fun formatDuration(res: Resources, duration: Int): String {
            return formatDurationDetailed(res, duration, false)
        }

        /**
         * A duration of -1 renders as an empty string. Without detail, durations under an hour
         * show only the minutes text, so 45 gives just a minutes string. For 135, the hours string
         * for 2 is followed by a space and the minutes string for 15. With detail the hours text
         * is always included, even for 0 hours.
         */
        fun formatDurationDetailed(res: Resources, duration: Int, detailed: Boolean): String {
            if (duration == -1) {
                return ""
            }
            val durationHours = hoursOf(duration)
            val durationMinutes = minutesOf(duration)
            val durationMinutesString = res.getQuantityString(
                if (detailed) R.plurals.braeburn_value_in_minutes else R.plurals
                    .time_minutes, durationMinutes, durationMinutes)
            if (durationHours <= 0 && !detailed) {
                return durationMinutesString
            }
            val durationHourString = res.getQuantityString(if (detailed) R.plurals
                .braeburn_large else R.plurals.time_hours, durationHours, durationHours)
            return String.format(Locale.US, "%s %s", durationHourString, durationMinutesString)
        }
    }

    /**
     * Opens the duration dialog when the picker gains focus, unless a screen reader is on, so
     * moving focus through the row with a screen reader never pops a dialog. A pending skip flag
     * is consumed by any focus change, whether focus is gained or lost.
     */
    private fun onTotalFocusChanged(view: View, hasFocus: Boolean) {
        if (totalFocusSkipped) {
            totalFocusSkipped = false
            return
        }
        val context = itemView.context
        if (hasFocus) {
            if (!AccessibilityHelper.isScreenReaderEnabled(context)) {
                binding.totalPicker.callOnClick()
            }
        }
    }

    /**
     * Mirrors onTotalFocusChanged for the end picker, using endFocusSkipped.
     */
    private fun onEndFocusChanged(view: View, hasFocus: Boolean) {
        if (endFocusSkipped) {
            endFocusSkipped = false
            return
        }
        if (hasFocus) {
            val context = itemView.context
            if (!AccessibilityHelper.isScreenReaderEnabled(context)) {
                binding.endPicker.callOnClick()
            }
        }
    }

    /**
     * Fills in whichever of start, end and duration can be worked out from the other two, wrapping
     * around midnight with minutesPerDay. Only the three cases with exactly two values known
     * change anything. With all three set, or fewer than two, the model is left as it is.
     */
    private fun adjustDerivedTime() {
        val startTime = model.startTime
        val endTime = model.endTime
        val durationMinutes = model.duration
        // 1: start is set, 2: end is set, 4: duration is set
        val derivedFlags = (if (model.hasStartTime()) 1 else 0) or (
            if (model.hasEndTime()) 2 else 0) or if (
                durationMinutes != -1) 4 else 0
        when (derivedFlags) {
            // start and end known: derive the duration
            3 -> {
                var derivedDuration = endTime - startTime
                // An end before the start means the range crosses midnight. With a 1440-minute
                // day, start 1320 and end 360 give -960, plus 1440 = 480.
                if (derivedDuration < 0) {
                    derivedDuration += TimePeriodState.minutesPerDay
                }
                model.duration = derivedDuration
            }
            // start and duration known: derive the end
            5 -> {
                var derivedEnd = durationMinutes + startTime
                // With a 1440-minute day, start 1320 plus duration 180 gives 1500, minus 1440 =
                // 60.
                if (derivedEnd >= TimePeriodState.minutesPerDay) {
                    derivedEnd -= TimePeriodState.minutesPerDay
                }
                model.endTime = derivedEnd
            }
            // end and duration known: derive the start
            6 -> {
                var derivedStart = endTime - durationMinutes
                // With a 1440-minute day, end 60 minus duration 180 gives -120, plus 1440 = 1320.
                if (derivedStart < 0) {
                    derivedStart += TimePeriodState.minutesPerDay
                }
                model.startTime = derivedStart
            }
        }
    }

    /**
     * Runs on every bind, so the colors and focus listeners are applied again for the new model.
     * The listeners read this.model, which has just been replaced. The final updateViews makes the
     * pickers show the new model's values.
     */
    fun bindModel(model: TimeRangeModel) {
        this.model = model
        darkColor = ColorUtils.getColorFromAttr(itemView.context,
                                                                        model.category.accentDarkColorAttr)

        @ColorInt val lightColor = ColorUtils.getColorFromAttr(itemView.context,
                                                                                   model.category.accentLightColorAttr)
        // Both buttons take the category's dark accent for text and its light accent for the
        // ripple.
        binding.doneButton.setTextColor(darkColor)
        binding.doneButton.rippleColor = ColorStateList.valueOf(lightColor)
        binding.cancelButton.setTextColor(darkColor)
        binding.cancelButton.rippleColor = ColorStateList.valueOf(lightColor)
        binding.endPicker.onFocusChangeListener = OnFocusChangeListener { view, hasFocus ->
            onEndFocusChanged(view, hasFocus) }
        binding.totalPicker.onFocusChangeListener = OnFocusChangeListener { view, hasFocus ->
            onTotalFocusChanged(view, hasFocus) }
        updateViews()
    }

    /**
     * Runs at the start of every click. It drops error markers left by validateInputs and resets
     * the content descriptions to the plain picker text, which removes any appended message.
     */
    private fun clearErrors() {
        binding.endPicker.error = null
        binding.endPicker.contentDescription = binding.endPicker.text
        binding.totalPicker.error = null
        binding.totalPicker.contentDescription = binding.totalPicker.text
    }

    private fun clearFocus() {
        binding.endPicker.clearFocus()
        binding.totalPicker.clearFocus()
    }

    private fun getStringById(resId: Int): String {
        return itemView.resources.getString(resId)
    }

    // field 1 is the start time, field 2 the end time
    private fun showTimePicker(context: Context, field: Int) {
        // Defaults to the current time as minutes of the day, so 14:30 gives 870, when the chosen
        // field has no value yet. Any field number other than 1 reads the end time.
        var time = LocalTime.now().get(ChronoField.MINUTE_OF_DAY)
        when (field) {
            1 -> {
                if (model.hasStartTime()) {
                    time = model.startTime
                }
            }
            else -> {
                if (model.hasEndTime()) {
                    time = model.endTime
                }
            }
        }

        // Splits minutes of the day for the dialog: 870 gives hour 14 and minute 30.
        val hours = time / 60
        val mins = time % 60
        // The picked time comes back through onTimePicked with this holder and the same field
        // number.
        BrandedTimePickerDialog(
            null,
            title = if (field == 1) getStringById(R.string.braeburn_begins)
            else getStringById(R.string.braeburn_ends),
            style = BrandedTimePickerDialog.resolveTheme(context),
            initialHourOfDay = hours,
            initialMinuteOfHour = mins,
            listener = { hourOfDay, minuteOfHour ->
                onTimePicked(field, this, hourOfDay, minuteOfHour) })
            .create()
            .show(fragmentManager, "BrandedTimePickerDialog")
    }

    /**
     * Converts the picked time back to minutes of the day, so 14 and 30 give 870, and stores it as
     * the start or end; other field numbers store nothing. If the model then reports itself fully
     * defined, the duration is reset to -1. adjustDerivedTime then recomputes the duration from
     * start and end (case 3) instead of keeping the old value.
     */
    private fun onTimePicked(field: Int, viewHolder: TimeRangeViewHolder, hours: Int, minutes: Int) {
        val minutesOfDay = hours * 60 + minutes
        when (field) {
            1 -> viewHolder.model.startTime = minutesOfDay
            2 -> viewHolder.model.endTime = minutesOfDay
        }
        if (viewHolder.model.isFullyDefined()) {
            viewHolder.model.duration = -1
        }
        viewHolder.adjustDerivedTime()
        viewHolder.updateViews()
    }

    /**
     * Prefills the dialog only when a duration is set, so 135 shows 2 and 15. The chosen numbers
     * come back through onNumbersSelected.
     */
    private fun showDurationPicker() {
        val fragment = TwoNumberPickerFragment.Builder.createDefault()
                                                      .setTitle(getStringById(R.string.braeburn_duration_strip))
                                                      .setListener(this)
                                                      .build()
        val currentDuration = model.duration
        if (currentDuration != -1) {
            fragment.setInitialLeftValue(hoursOf(currentDuration))
            fragment.setInitialRightValue(minutesOf(currentDuration))
        }
        fragment.showIfNotAdded(fragmentManager)
    }

    /**
     * Redraws all three pickers from the model. The hint is shown only while the model reports
     * itself fully defined.
     */
    private fun updateViews() {

        // Begins
        binding.startPicker.text = DateTimeUtils.formatMinutesOfDay(itemView.context,
            model.startTime)
        // Ends
        binding.endPicker.text = DateTimeUtils.formatMinutesOfDay(itemView.context, model.endTime)
        // Duration
        binding.totalPicker.text = formatDuration(itemView
            .resources, model.duration)

        // set colors
        binding.startPicker.tintBackground(pickerColor, darkColor, false)
        binding.endPicker.tintBackground(pickerColor, darkColor, false)
        binding.totalPicker.tintBackground(pickerColor, darkColor, false)
        binding.hintView.visibility =
            if (model.isFullyDefined()) View.VISIBLE
            else View.GONE
        // Clearing focus after each redraw means the next tap on the end or duration picker gains
        // focus again, so its focus listener can open the dialog.
        clearFocus()
    }

    /**
     * Commits first so the redraw reflects the committed model.
     */
    private fun commitChanges() {
        model.commit()
        updateViews()
    }

    /**
     * The cast throws ClassCastException if anything other than a TimeRangeModel is passed in.
     */
    override fun bind(data: Any) {
        bindModel(data as TimeRangeModel)
    }

    /**
     * Ids not matched below only clear focus.
     */
    override fun onClick(v: View) {
        // clear any validation errors
        clearErrors()
        val vId = v.id
        if (vId == R.id.vBeginsChip) {
            val context = v.context
            showTimePicker(context, 1)
        } else if (vId == R.id.vEndsChip) {
            val context = v.context
            showTimePicker(context, 2)
        } else if (vId == R.id.vDurationChip) {
            showDurationPicker()
        } else if (vId == R.id.vSubmitFieldValue) {
            validateInputs()
        } else if (vId == R.id.vInfo) {
            commitChanges()
        } else
            clearFocus()
    }

    /**
     * Stops at the first problem. A zero duration is flagged on the duration picker. Otherwise, an
     * end time that the parent TimePeriodState reports through containsTime is flagged on the end
     * picker. Only when both checks pass is the range submitted.
     */
    private fun validateInputs() {
        val duration = model.duration

        if (duration == 0) {
            // Set before requestFocus so that onTotalFocusChanged swallows the resulting focus
            // gain instead of opening the duration dialog.
            totalFocusSkipped = true
            val accessibilityMsg = getStringById(R.string.braeburn_duration_guidance)
            // Appending the message to the content description lets a screen reader announce it
            // together with the current value when focus lands.
            binding.totalPicker.contentDescription = binding.totalPicker.text.toString() + ", " + accessibilityMsg
            binding.totalPicker.error = accessibilityMsg
            binding.totalPicker.requestFocus()
            return
        }
        val endTime = model.endTime
        // The model's callback must be a TimePeriodState; any other type throws ClassCastException
        // here.
        if ((model.callback as TimePeriodState).containsTime(endTime, model.duration)) {
            endFocusSkipped = true
            val errMsg = getStringById(R.string.braeburn_end_time_overlaps_with_recorded_period_value)
            binding.endPicker.contentDescription = binding.endPicker.text.toString() + ", " + errMsg
            binding.endPicker.error = errMsg
            binding.endPicker.requestFocus()
            return
        }
        submitTimeRange()
    }

    private fun submitTimeRange() {
        // This is a safe cast. If the first item is not an IndexedIntAction, nothing is recorded
        // or executed, but the changes are still committed.
        val indexedIntAction = model.getItem(0) as? IndexedIntAction
        if (indexedIntAction != null) {
            val oldValue = model.endTime
            val oldAmount = model.duration
            // Passes the current end time and duration, plus a ValueChange built from the
            // formatted start, the formatted end and the detailed duration text.
            val value = ValueChange.of(DateTimeUtils.formatMinutesOfDay(
                itemView.context,
                model.startTime),
                                                                                          DateTimeUtils.formatMinutesOfDay(
                                                                                              itemView.context,
                                                                                              model.endTime),
                                                                                          formatDurationDetailed(
                                                                                              itemView.resources,
                                                                                              model.duration,
                                                                                              true))
            indexedIntAction.setIndexedValueWithTag(oldValue, oldAmount, value)
        }

        indexedIntAction?.execute()
        commitChanges()
    }

    /**
     * Converts the picked numbers to total minutes, so 2 and 15 give 135. When the model is fully
     * defined, the end is reset to -1. If hasEndTime then reports no end, case 5 derives a new end
     * from the start plus the new duration.
     */
    override fun onNumbersSelected(leftValue: Int, rightValue: Int) {
        model.duration = toTotalMinutes(leftValue, rightValue)
        if (model.isFullyDefined()) {
            model.endTime = -1
        }
        adjustDerivedTime()
        updateViews()
    }
}
