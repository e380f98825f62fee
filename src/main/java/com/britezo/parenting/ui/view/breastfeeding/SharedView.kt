package com.britezo.parenting.ui.view.breastfeeding

import times.TimeFormatter
import dates.DateUtils2 as DateUtils
import android.view.View
import android.widget.TextView
import com.britezo.ovia.ui.dialogs.TimePickerDialogBuilder
import com.britezo.parenting.R
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import phrase.PhraseBuilder as MessageBuilder

/**
 * Views and helpers shared by breastfeeding timer screens. The banners and listener may be null.
 */
interface SharedView : ThemeColors {
    val totalElapsedView: TextView
    val leftElapsedView: TextView
    val rightElapsedView: TextView
    val startTimeView: TextView
    val leftLastUsedBanner: View?
    val rightLastUsedBanner: View?
    val listener: BreastfeedingViewListener?

    /**
     * Shows the timer start time, or clears it when the start time is 0.
     *
     * @param startTime start time in millis
     */
    fun setStartTime(startTime: Long) {
        // 0 means no start time, so the label is cleared rather than showing the epoch.
        if (startTime == 0L) {
            startTimeView.text = ""
            return
        }
        // "hh:mm a" is always 12-hour with an AM/PM marker, whatever the device setting. For
        // example, 14:05 shows as 02:05 PM.
        DateUtils.toLocalDateTime(startTime).also {
            startTimeView.text =
                it.format(DateTimeFormatter.ofPattern("hh:mm a"))
        }
    }

    /**
     * Builds a spoken description of the elapsed time for a side or the total.
     *
     * @param timeInMillis time elapsed
     * @param sideOrTotal  side or total display text
     * @return text to use as `contentDescription` for a view with elapsed time
     * and left/right label.
     */
    fun formatElapsedDescription(timeInMillis: Long, sideOrTotal: String): String {
        // Seconds wrap at 60 but minutes do not, so hours fold into minutes. For example,
        // 3,725,000 ms gives 62 minutes 5 seconds. Leftover millis are dropped.
        val seconds = timeInMillis / 1000 % 60
        val minutes = timeInMillis / 1000 / 60
        return MessageBuilder.from(viewContext, R.string.elapsed_timer_description)
            .put("type", sideOrTotal)
            .put("minutes", minutes.toInt())
            .put("seconds", seconds.toInt())
            .format()
            .toString()
    }

    /**
     * Shows the total elapsed time.
     *
     * @param totalTime elapsed time in millis
     */
    fun setTotalElapsed(totalTime: Long) {
        totalElapsedView.text = TimeFormatter.formatElapsed(totalTime)
        totalElapsedView.contentDescription = formatElapsedDescription(totalTime, viewContext.getString(R.string.total))
    }

    fun setButtonsActive(enabled: Boolean)

    /**
     * Shows/hides last used banner for left side
     */
    fun setLeftLastUsedVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden banner takes no layout space. A null banner is
        // skipped.
        leftLastUsedBanner?.setVisibility(if (visible) View.VISIBLE else View.GONE)
    }

    /**
     * Shows/hides last used banner for right side
     */
    fun setRightLastUsedVisible(visible: Boolean) {
        rightLastUsedBanner?.setVisibility(if (visible) View.VISIBLE else View.GONE)
    }

    /**
     * Shows a time picker for the given time, or for now when no time is set
     */
    fun showTimePicker(currentTime: Long, listener: OnTimeSetListener) {
        // Zero or negative times fall back to the current time.
        val dateTime = if (currentTime > 0) DateUtils.toLocalDateTime(currentTime) else LocalDateTime.now()

        // The picked hour and minute keep the date of dateTime, so choosing a time never moves the
        // entry to another day.
        val timePicker = TimePickerDialogBuilder(
            R.string.time_header,
            is24Hour = TimePickerDialogBuilder.is24HourFormat(viewContext),
            hour = dateTime.hour,
            minute = dateTime.minute,
            onTimeSet = { hour, minute ->
                val selectedDate = dateTime.toLocalDate()
                val selectedTime = LocalTime.of(hour, minute)
                val selectedDateTime = LocalDateTime.of(selectedDate, selectedTime)

                listener.onTimeSet(DateUtils.toEpochMillis(selectedDateTime))
            }
        ).build()

        // No picker appears when listener is null.
        this.listener?.showDialog(timePicker, "BrandedTimePickerDialog")
    }

    /**
     * Shows the split picker
     */
    fun showSplitPicker(listener: OnSplitOptionSelectedListener) {
        // A new picker is built on each call, with the listener attached before it is shown.
        val splitPicker = SplitPicker()
        splitPicker.setOnSplitOptionSelectedListener(listener)
        this.listener?.showDialog(splitPicker, "SplitPicker")
    }

    interface OnTimeSetListener {
        fun onTimeSet(newTime: Long)
    }
}
