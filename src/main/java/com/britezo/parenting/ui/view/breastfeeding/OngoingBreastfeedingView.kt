/*
 * Extends the base entry view for a screen with a live timer. The button handlers forward to an
 * optional TimerListener, and dialogs are built here and shown through the shared listener.
 * Per-side time gets both visible phrase text and a spoken description. setStartTime is overridden
 * to format the time through DateTimeUtils with the view context instead of a fixed pattern, and
 * to fill the start-time banner as well. Implementers supply the UI state changes, such as running
 * and stopped controls.
 */
package com.britezo.parenting.ui.view.breastfeeding

import app.dialogs.AlertDialogListener
import phrase.PhraseBuilder
import app.util.DateTimeUtils
import com.britezo.ovia.ui.dialogs.OviaAlertDialog
import com.britezo.ovia.ui.view.CompoundTextView
import com.britezo.parenting.R
import java.util.Calendar

interface OngoingBreastfeedingView : BaseBreastfeedingView {

    val timerListener: TimerListener?
    val startTimeBanner: CompoundTextView

    fun updateTimerUi(side: Int, seconds: Int)

    fun showTimerStopped()

    fun showTimerRunning()

    fun showSaveButton()

    fun setupTimerContentDesc(resId: Int)

    fun hideTimerControls()

    fun setStartTimeBannerVisibility(visible: Boolean)

    fun bindViewModel(viewModel: BreastfeedingViewModel)

    /**
     * When timerListener is null, a click does nothing.
     */
    fun onStartClicked() {
        timerListener?.onStartClicked()
    }

    fun onStopClicked() {
        timerListener?.onStopClicked()
    }

    fun onResetClicked() {
        timerListener?.onResetClicked()
    }

    /**
     * The flag is passed on to the listener unchanged.
     */
    fun onTimerUpdated(leftSeconds: Boolean) {
        timerListener?.onTimerUpdated(leftSeconds)
    }

    /**
     * The selected index follows OngoingTimerDialog's numbering: 0 log manually, 1 go back, 2
     * dismiss.
     */
    fun showOngoingTimer(onOngoingTimerOptionSelectedListener: ButtonActionListener) {
        val dialog = OngoingTimerDialog()
        dialog.setOptionListener(onOngoingTimerOptionSelectedListener)
        listener?.showDialog(dialog, "OngoingTimer")
    }

    /**
     * Only builds and shows the confirmation; any reset is left to the listener's positive-click
     * handler.
     */
    fun showResetTimerDialog(onAlertDialogClickListener: AlertDialogListener) {
        val dialog = OviaAlertDialog.AlertDialogBuilder()
            .setTitle(viewContext.getString(R.string.reset_timer_title))
            .setMessage(viewContext.getString(R.string.reset_timer_message))
            .setPositiveButton(viewContext.getString(R.string.reset))
            .setNegativeButton(viewContext.getString(R.string.cancel))
            .setListener(onAlertDialogClickListener)
            .build()
        listener?.showDialog(dialog, "OviaAlertDialog")
    }

    fun setLeftElapsed(elapsedMillis: Long) {
        val elapsed = DateTimeUtils.formatElapsedTime(elapsedMillis)
        // Visible text comes from a phrase template filled with the formatted time; the spoken
        // description is set separately in minutes and seconds.
        leftElapsedView.text = PhraseBuilder.of(viewContext, R.string.left_elapsed)
            .withString("elapsed", elapsed)
            .build()
        leftElapsedView.contentDescription =
            elapsedContentDescription(elapsedMillis, viewContext.getString(R.string.left))
    }

    fun setRightElapsed(elapsedMillis: Long) {
        val elapsed = DateTimeUtils.formatElapsedTime(elapsedMillis)
        rightElapsedView.text = PhraseBuilder.of(viewContext, R.string.right_elapsed)
            .withString("elapsed", elapsed)
            .build()
        rightElapsedView.contentDescription =
            elapsedContentDescription(elapsedMillis, viewContext.getString(R.string.right))
    }

    override fun setStartTime(startTimeMillis: Long) {
        // Zero clears only the time field; the banner keeps its previous text, and its visibility
        // is controlled through setStartTimeBannerVisibility.
        if (startTimeMillis == 0L) {
            startTimeView.text = ""
        } else {
            // Calendar.getInstance uses the default time zone and locale for the conversion.
            val time = Calendar.getInstance()
            time.timeInMillis = startTimeMillis
            val timeFormatted = DateTimeUtils.formatCalendarTime(viewContext, time)
            startTimeView.text = timeFormatted
            startTimeBanner.text = PhraseBuilder.of(viewContext, R.string.breastfeeding_start_time)
                .withString("time", timeFormatted)
                .build()
                .toString()
        }
    }
}
