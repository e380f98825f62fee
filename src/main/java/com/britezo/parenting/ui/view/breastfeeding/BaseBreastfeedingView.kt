/*
 * Provides shared display and dialog logic for a breastfeeding entry screen; the implementer
 * supplies the text views, the optional "last used" banners and a listener. The setters turn
 * millisecond values into view text and accessibility descriptions. The picker methods build a
 * dialog and hand it to the listener to show, so when the listener is null no dialog appears. A
 * chosen value is never written to a view here; it goes back only through the callback the caller
 * passed in.
 */
package com.britezo.parenting.ui.view.breastfeeding

import android.view.View
import android.widget.TextView
import dates.DateUtils2
import app.dialogs.BrandedTimePickerDialog
import phrase.PhraseBuilder
import app.util.DateTimeUtils
import com.britezo.parenting.R
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter

interface BaseBreastfeedingView : TimeSource {

    /**
     * Receives the picked time as epoch milliseconds.
     */
    fun interface OnTimeSetListener {
        fun onTimeSet(timeMillis: Long)
    }

    val listener: BreastfeedingListener?
    val leftElapsedView: TextView
    val rightElapsedView: TextView
    val totalElapsedView: TextView
    val startTimeView: TextView
    val leftLastUsedBanner: View?
    val rightLastUsedBanner: View?

    fun setButtonsActive(buttonsActive: Boolean)

    fun setStartTime(startTimeMillis: Long) {
        // Zero means no start time has been recorded, so the field is cleared rather than showing
        // a time at the epoch.
        if (startTimeMillis == 0L) {
            startTimeView.text = ""
        } else {
            val date = DateUtils2.fromEpochMillis(startTimeMillis)
            // 12-hour clock with an AM/PM marker, so 14:05 is shown as "02:05 PM".
            val formatter = DateTimeFormatter.ofPattern("hh:mm a")
            startTimeView.text = date.format(formatter)
        }
    }

    fun setTotalElapsed(elapsedMillis: Long) {
        val elapsed = DateTimeUtils.formatElapsedTime(elapsedMillis)
        totalElapsedView.text = elapsed
        // Screen readers speak this instead of the digit-formatted text, for example "2 minutes 5
        // seconds" in the string resource's wording.
        totalElapsedView.contentDescription =
            elapsedContentDescription(elapsedMillis, viewContext.getString(R.string.total))
    }

    fun showSplitPicker(onSplitOptionSelectedListener: AdjustmentChoiceListener) {
        val dialog = SplitPickerDialog()
        dialog.setOptionListener(onSplitOptionSelectedListener)
        listener?.showDialog(dialog, "SplitPicker")
    }

    fun showTimePicker(currentTimeMillis: Long, onTimeSetListener: OnTimeSetListener) {
        // A zero or negative time falls back to now, so the picker opens at the current hour and
        // minute of today.
        val currentDate = if (currentTimeMillis > 0) {
            DateUtils2.fromEpochMillis(currentTimeMillis)
        } else {
            LocalDateTime.now()
        }
        val dialog = BrandedTimePickerDialog(
            R.string.time_of_feeding,
            null,
            BrandedTimePickerDialog.resolveTheme(viewContext),
            currentDate.hour,
            currentDate.minute,
            null,
            { hourOfDay, minute ->
                val newDate = LocalDateTime.of(currentDate.toLocalDate(), LocalTime.of(hourOfDay, minute))
                // Only the hour and minute are replaced and the original date is kept, so picking
                // a time never moves the entry to another day.
                onTimeSetListener.onTimeSet(DateUtils2.toEpochMillis(newDate))
            }
        ).create()
        listener?.showDialog(dialog, "BrandedTimePickerDialog")
    }

    fun setLeftLastUsedBannerVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden banner takes no layout space; a null banner is
        // skipped.
        leftLastUsedBanner?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setRightLastUsedBannerVisible(visible: Boolean) {
        rightLastUsedBanner?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Truncates to whole seconds, and minutes are not capped at 59; for example, 3,700,900 ms
     * gives 3,700 s, which is 61 minutes and 40 seconds.
     */
    fun elapsedContentDescription(millis: Long, type: String): String {
        val secs = millis / 1000
        val minutes = (secs / 60).toInt()
        val seconds = (secs % 60).toInt()
        return PhraseBuilder.of(viewContext, R.string.time_elapsed_content_desc)
            .withString("type", type)
            .withInt("minutes", minutes)
            .withInt("seconds", seconds)
            .build()
            .toString()
    }
}
