/*
 * Connects a BreastfeedingTimerView to a BreastfeedingViewModel. bind must run first, because
 * viewModel is lateinit and every other method reads it. Each edit opens a picker on the view, and
 * the picker's callback writes milliseconds into the view model and then redraws everything
 * through updateDisplay. The last-used side comes from preferences rather than from the view
 * model. An edit to the total goes through a second choice of which side absorbs the change.
 */
package com.britezo.parenting.ui.view.breastfeeding

import analytics.Analytics
import app.dialogs.AlertDialogListener
import com.britezo.parenting.R
import com.britezo.parenting.application.ParentingPreferences
import java.util.concurrent.TimeUnit

internal class BreastfeedingPresenter(
    private val  view: BreastfeedingTimerView,
    private val config: ParentingPreferences
) {

    lateinit var viewModel: BreastfeedingViewModel

    /**
     * Redraws every field from the view model. Only the default path (bind and reset) also calls
     * view.onClosed; picker edits pass false so they just redraw.
     */
    private fun updateDisplay(skipOnClose: Boolean = true) {
        view.setRightElapsed(viewModel.rightElapsed)
        view.setLeftElapsed(viewModel.leftElapsed)
        view.setTotalElapsed(viewModel.totalElapsed)
        view.setStartTime(viewModel.startTime)
        view.setButtonsActive(viewModel.buttonsActive)

        // Last used side: 1 = left, 2 = right
        val lastUsedSide = config.breastfeedingLastUsed
        view.setLeftLastUsedBannerVisible(lastUsedSide == 1)
        view.setRightLastUsedBannerVisible(lastUsedSide == 2)
        if (skipOnClose) {
            view.onClosed()
        }
    }

    /**
     * Runs only if the user confirms, and onReset runs before the view model is cleared and
     * redrawn.
     */
    fun confirmReset(onReset: (() -> Unit)?) {
        view.showDeleteDialog(
            object : AlertDialogListener {
                override fun onPositiveClick() {
                    onReset?.invoke()
                    this@BreastfeedingPresenter.reset()
                }
            }
        )
    }

    /**
     * The analytics event is logged before the view binds the session, whatever the view returns.
     */
    fun saveSession(): Boolean {
        Analytics.logEvent("BTEntrySaved")
        return view.bindSession(viewModel)
    }

    fun editLeftElapsed() {
        // toMinutes truncates, so 90,000 ms opens the picker at 1 minute; the leftover seconds are
        // lost once a value is applied.
        val display = TimeUnit.MILLISECONDS.toMinutes(viewModel.leftElapsed).toInt()
        view.showLeftPicker(display) { minutes: Int ->
            this.applyLeftElapsedMinutes(minutes)
        }
    }

    private fun applyLeftElapsedMinutes(minutes: Int) {
        // Replaces the side's time with whole minutes, for example 7 becomes 420,000 ms.
        viewModel.leftElapsed = TimeUnit.MINUTES.toMillis(minutes.toLong())
        updateDisplay(false)
    }

    fun reset() {
        viewModel.reset()
        updateDisplay()
    }

    fun editRightElapsed() {
        val display = TimeUnit.MILLISECONDS.toMinutes(viewModel.rightElapsed).toInt()
        view.showRightPicker(display) { minutes: Int ->
            this.applyRightElapsedMinutes(minutes)
        }
    }

    private fun applyRightElapsedMinutes(minutes: Int) {
        viewModel.rightElapsed = TimeUnit.MINUTES.toMillis(minutes.toLong())
        updateDisplay(false)
    }

    fun bind(session: BreastfeedingViewModel) {
        viewModel = session
        updateDisplay()
    }

    fun startTimeChanged(preventFutureSelection: Boolean?) {
        view.showTimePicker(
            viewModel.startTime,
            object : BaseBreastfeedingView.OnTimeSetListener {
                override fun onTimeSet(timeMillis: Long) {
                    // Only an explicit true blocks future times; null or false accepts them. A
                    // rejected time shows a message and leaves the view model unchanged.
                    if (preventFutureSelection == true && timeMillis > view.nowTimestamp) {
                        view.listener?.showMessage(
                            view.viewContext.getString(R.string.error_future_timed_entry)
                        )
                    } else {
                        viewModel.startTime = timeMillis
                        updateDisplay(false)
                    }
                }
            }
        )
    }

    fun editTotalElapsed() {
        val display = TimeUnit.MILLISECONDS.toMinutes(viewModel.totalElapsed).toInt()
        view.showTotalPicker(display) { minutes: Int ->
            this.applyTotalElapsedMinutes(minutes)
        }
    }

    private fun applyTotalElapsedMinutes(minutes: Int) {
        view.showSplitPicker(object : AdjustmentChoiceListener {
            override fun onOptionSelected(index: Int) {
                // Positive diff means the total shrank. For example, a total of 30 min picked down
                // to 20 gives 600,000 ms, which option 1 takes entirely from left. An index other
                // than 0, 1 or 2 changes no side.
                val diff =
                    viewModel.totalElapsed - TimeUnit.MINUTES.toMillis(minutes.toLong())
                // 0 = split evenly, 1 = left, 2 = right
                when (index) {
                    1 -> {
                        viewModel.leftElapsed -= diff
                    }

                    2 -> {
                        viewModel.rightElapsed -= diff
                    }

                    0 -> {
                        // Integer division on milliseconds, so an odd diff such as 600,001 takes
                        // 300,000 from each side, and the extra 1 ms stays.
                        viewModel.rightElapsed -= diff / 2
                        viewModel.leftElapsed -= diff / 2
                    }
                }

                // A side pushed below zero passes its deficit to the other side and is clamped to
                // zero. For example, with left 5 min and right 3 min, removing 5 min from right
                // gives right −2, then left 3 and right 0.
                if (viewModel.rightElapsed < 0) {
                    viewModel.leftElapsed += viewModel.rightElapsed
                    viewModel.rightElapsed = 0
                } else if (viewModel.leftElapsed < 0) {
                    viewModel.rightElapsed += viewModel.leftElapsed
                    viewModel.leftElapsed = 0
                }
                updateDisplay(false)
            }
        })
    }
}
