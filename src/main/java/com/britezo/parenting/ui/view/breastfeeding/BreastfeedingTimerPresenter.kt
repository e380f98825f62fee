/*
 * Runs a two-sided breastfeeding timer: each side has its own Stopwatch, and the presenter also
 * keeps a session start time and an active-side code. toggleLeftTimer and toggleRightTimer pause
 * the opposite side, start or pause their own side, and set startTime on the first toggle. The
 * time listeners that restoreState installs send every tick to updateLeftElapsed or
 * updateRightElapsed, which redraw that side and the total. persistState writes both timers to
 * preferences and resets the stopwatches, and restoreState reads them back and then clears them,
 * so a session survives only if persistState runs before restoreState. editStartTime moves time
 * between the sides when the start moves, and balanceTimers afterwards keeps either side from
 * going negative.
 */
package com.britezo.parenting.ui.view.breastfeeding

import com.britezo.ovia.utils.Playable
import com.britezo.ovia.utils.Stopwatch
import com.britezo.parenting.R
import com.britezo.parenting.application.ParentingPreferences
import app.dialogs.AlertDialogListener

class BreastfeedingTimerPresenter(
    private val view: OngoingBreastfeedingView,
    private val leftTimer: Stopwatch,
    private val rightTimer: Stopwatch,
    private val config: ParentingPreferences) {

    /**
     * Zero means no session has started. isRunning and maybeStart depend on this, and resetTimers
     * sets it back to zero.
     */
    private var startTime: Long = 0

    // 1 = left, 2 = right, 3 = none
    private var activeSide = 3

    /**
     * The start time and active side are copied before resetTimers runs, because the reset sets
     * them to 0 and 3. Each side is cut to whole seconds first, so 61999 ms is saved as 61000.
     */
    fun saveSession() {
        val time = view.nowTimestamp
        val leftElapsed: Long = leftTimer.elapsedAt(time).toWholeSeconds()
        val rightElapsed: Long = rightTimer.elapsedAt(time).toWholeSeconds()
        val savedStartTime = startTime
        val savedActiveSide = activeSide

        config.getBreastfeedingChildId().also {
            resetTimers()
            view.bindViewModel(TimerSnapshot(
                leftElapsed, rightElapsed, savedStartTime, savedActiveSide, it
            ))
        }
    }

    fun toggleLeftTimer() {
        // Only the first toggle of a session sets startTime. Later toggles keep the original
        // start.
        maybeStart()

        // Only one side runs at a time, so the right side is paused whether or not it was running.
        rightTimer.pause()

        view.apply {
            hideTimerControls()
            // A state of 1 is treated as running here: a running left timer is paused, and a
            // stopped one is started and becomes the active side.
            if (leftTimer.state == 1) {
                leftTimer.pause()
                showTimerRunning()
                setupTimerContentDesc(3)
            } else {
                showSaveButton()
                setButtonsActive(true)
                onTimerUpdated(false)
                setStartTimeBannerVisibility(true)
                refreshSideButtons()
                leftTimer.start()
                activeSide = 1
                setupTimerContentDesc(1)
            }
            updateTimerUi(1, leftTimer.state)
        }
    }

    /**
     * Mirrors toggleLeftTimer with the sides swapped, though it makes a different sequence of view
     * calls.
     */
    fun toggleRightTimer() {
        maybeStart()

        leftTimer.pause()

        view.apply {
            showTimerRunning()
            if (rightTimer.state == 1) {
                rightTimer.pause()
                hideTimerControls()
                setupTimerContentDesc(3)
            } else {
                showTimerStopped()
                setButtonsActive(true)
                onTimerUpdated(false)
                setStartTimeBannerVisibility(true)
                refreshSideButtons()
                rightTimer.start()
                activeSide = 2
                setupTimerContentDesc(2)
            }
            updateTimerUi(2, rightTimer.state)
        }
    }

    /**
     * Shows a last-used banner only for the side whose stored code matches: 1 is left and 2 is
     * right.
     */
    private fun refreshSideButtons() {
        view.apply {
            setLeftLastUsedBannerVisible(config.getBreastfeedingLastUsed() == 1)
            setRightLastUsedBannerVisible(config.getBreastfeedingLastUsed() == 2)
        }
    }

    /**
     * The total is the sum of both sides after each is cut to whole seconds, so 61500 on the left
     * and 30900 on the right give a total of 91000.
     */
    fun updateLeftElapsed(elapsed: Long) {
        rightTimer.elapsedAt(view.nowTimestamp).let { rightTime ->
            view.apply {
                setLeftElapsed(elapsed)
                setTotalElapsed(elapsed.toWholeSeconds() + rightTime.toWholeSeconds())
            }
        }
    }

    fun updateRightElapsed(elapsed: Long) {
        leftTimer.elapsedAt(view.nowTimestamp).let { leftTime ->
            view.apply {
                setRightElapsed(elapsed)
                setTotalElapsed(leftTime.toWholeSeconds() + elapsed.toWholeSeconds())
            }
        }
    }

    /**
     * This reports whether a session start time is set, not whether either stopwatch is ticking; a
     * session with both sides paused still counts as running.
     */
    fun isRunning(): Boolean = startTime > 0

    fun cancelSession() {
        if (!isRunning()) {
            // With no session in progress, the log page's child is switched to the breastfeeding
            // child before the reset.
            config.setLogPageChildId(config.getBreastfeedingChildId())
        }

        view.onResetClicked()
    }

    /**
     * A running side stores the stopwatch's elapsed value as its base and a paused side stores the
     * duration measured at now; the field not used is set to zero. restoreState tells the two
     * cases apart by which field is positive.
     */
    fun persistState() {
        config.apply {
            if (rightTimer.state == 1) {
                setBreastfeedingRunningBaseTimeRight(rightTimer.elapsed)
                setBreastfeedingPausedElapsedTimeRight(0L)
            } else {
                setBreastfeedingRunningBaseTimeRight(0L)
                setBreastfeedingPausedElapsedTimeRight(rightTimer.elapsedAt(view.nowTimestamp))
            }
            if (leftTimer.state == 1) {
                setBreastfeedingRunningBaseTimeLeft(leftTimer.elapsed)
                setBreastfeedingPausedElapsedTimeLeft(0L)
            } else {
                setBreastfeedingRunningBaseTimeLeft(0L)
                setBreastfeedingPausedElapsedTimeLeft(leftTimer.elapsedAt(view.nowTimestamp))
            }
            setBreastfeedingStartTime(startTime)
            // With no session, the stored child id is cleared so that a later restore does not
            // link to a stale child.
            if (!isRunning()) {
                clearBreastfeedingChildId()
            }
        }

        view.onStopClicked()

        // Only the stopwatches are reset here; startTime and activeSide keep their values.
        rightTimer.reset()
        leftTimer.reset()
    }

    // Moves a negative elapsed time of one side onto the other side
    private fun balanceTimers(currentTime: Long) {
        // For example, with left at 300000 and right at -120000, the sum is 180000, so left's
        // elapsed value changes by 120000 and right is restarted. If the sum were negative, both
        // sides would be restarted.
        if (rightTimer.elapsedAt(currentTime) < 0) {
            if (leftTimer.elapsedAt(currentTime) + rightTimer.elapsedAt(currentTime) >= 0) {
                leftTimer.setElapsed(leftTimer.elapsed - rightTimer.elapsedAt(currentTime))
            } else {
                leftTimer.restart()
            }
            rightTimer.restart()
        } else if (leftTimer.elapsedAt(currentTime) < 0) {
            if (rightTimer.elapsedAt(currentTime) + leftTimer.elapsedAt(currentTime) >= 0) {
                rightTimer.setElapsed(rightTimer.elapsed - leftTimer.elapsedAt(currentTime))
            } else {
                rightTimer.restart()
            }
            leftTimer.restart()
        }
    }

    /**
     * On confirmation, the timers are cleared and then rebuilt from whatever preferences still
     * hold.
     */
    fun resetWithConfirmation() {
        val listener = object : AlertDialogListener {
            override fun onPositiveClick() {
                this@BreastfeedingTimerPresenter.resetTimers()
                restoreState()
            }

            override fun onNegativeClick() {}
        }
        view.showResetTimerDialog(listener)
    }

    fun restoreState() {
        // Installing the listeners here is what links stopwatch ticks to the view, so ticks are
        // not shown until restoreState has run.
        leftTimer.setTimeListener(object : Playable.TimeListener {
            override fun onTimeChanged(elapsed: Long) {
                updateLeftElapsed(elapsed)
            }
        })
        rightTimer.setTimeListener(object : Playable.TimeListener {
            override fun onTimeChanged(elapsed: Long) {
                updateRightElapsed(elapsed)
            }
        })

        val currentTime: Long = view.nowTimestamp

        // Left timer
        if (config.getBreastfeedingRunningBaseTimeLeft() > 0) {
            leftTimer.setElapsed(config.getBreastfeedingRunningBaseTimeLeft())
            leftTimer.start()
            view.showSaveButton()
            activeSide = 1
        } else {
            // Passing now minus the saved duration means that elapsedAt(currentTime) reports that
            // duration again.
            leftTimer.setElapsed(currentTime - config.getBreastfeedingPausedElapsedTimeLeft())
            leftTimer.pause()
            view.showTimerRunning()
        }

        // Right timer
        if (config.getBreastfeedingRunningBaseTimeRight() > 0) {
            rightTimer.setElapsed(config.getBreastfeedingRunningBaseTimeRight())
            rightTimer.start()
            view.showTimerStopped()
            // If both sides were saved as running, the right side is checked second and so ends up
            // as the active side. If neither was running, activeSide keeps its previous value.
            activeSide = 2
        } else {
            rightTimer.setElapsed(currentTime - config.getBreastfeedingPausedElapsedTimeRight())
            rightTimer.pause()
            view.hideTimerControls()
        }

        view.setupTimerContentDesc(activeSide)

        view.apply {
            val leftElapsed = leftTimer.elapsedAt(currentTime)
            setLeftElapsed(leftElapsed)
            val rightElapsed = rightTimer.elapsedAt(currentTime)
            setRightElapsed(rightElapsed)
            setTotalElapsed(leftElapsed.toWholeSeconds() + rightElapsed.toWholeSeconds())
        }

        // Inside the with block, this is the Boolean saying whether a start time was stored. If
        // none was, startTime keeps its current value, and that value is what the view shows.
        with(config.getBreastfeedingStartTime() > 0) {
            if (this) {
                startTime = config.getBreastfeedingStartTime()
                // The button actions for an ongoing timer are bound only when the stored
                // breastfeeding child does not match.
                if (!config.isBreastfeedingChildMatch()) {
                    bindButtonActions()
                }
            }
            view.setStartTime(startTime)
            view.apply {
                setButtonsActive(this@with)
                onTimerUpdated(!this@with)
                setStartTimeBannerVisibility(this@with)
                refreshSideButtons()
            }
        }

        // The saved timer values are used up here, so a second restore without a persistState in
        // between reads cleared values.
        config.clearBreastfeedingTimers()
    }

    fun editStartTime() {
        val listener = object : BaseBreastfeedingView.OnTimeSetListener {
            override fun onTimeSet(newStartTime: Long) {
                // A start time in the future is rejected with a message, and the timers are left
                // unchanged.
                if (newStartTime > view.nowTimestamp) {
                    val message = view.viewContext.getString(R.string.error_future_timed_entry)
                    view.listener?.showMessage(message)
                } else {
                    val splitListener = object : AdjustmentChoiceListener {
                        override fun onOptionSelected(choice: Int) {
                            val currentTime = view.nowTimestamp
                            // Positive when the start moves earlier. Moving 10:00 to 9:50 gives
                            // 600000, and choice 0 lowers each side's elapsed value by 300000.
                            val adjustment: Long = startTime - newStartTime
                            // 0 = split between both sides, 1 = left, 2 = right
                            when (choice) {
                                0 -> {
                                    val half = adjustment / 2
                                    rightTimer.setElapsed(rightTimer.elapsed - half)
                                    leftTimer.setElapsed(leftTimer.elapsed - half)
                                }
                                1 ->
                                    leftTimer.setElapsed(leftTimer.elapsed - adjustment)
                                2 ->
                                    rightTimer.setElapsed(
                                            rightTimer.elapsed - adjustment)
                            }

                            startTime = newStartTime
                            // An adjustment can push one side below zero, for example when the
                            // start moves later than that side's recorded time, so balancing runs
                            // before the view is refreshed.
                            balanceTimers(currentTime)
                            view.setStartTime(startTime)
                            rightTimer.elapsedAt(currentTime).also {
                                updateRightElapsed(it)
                            }
                            leftTimer.elapsedAt(currentTime).also {
                                updateLeftElapsed(it)
                            }
                        }
                    }
                    view.showSplitPicker(splitListener)
                }
            }
        }

        view.showTimePicker(startTime, listener)
    }

    private fun resetTimers() {
        rightTimer.reset()
        leftTimer.reset()

        startTime = 0
        activeSide = 3
    }

    /**
     * Action 0 resets the session and action 1 starts it; any other id is ignored.
     */
    private fun bindButtonActions() {
        view.showOngoingTimer(object : ButtonActionListener {
            override fun onOptionSelected(actionId: Int) {
                when (actionId) {
                    0 -> view.onResetClicked()
                    1 -> view.onStartClicked()
                }
            }
        })
    }

    private fun maybeStart() {
        val now: Long = view.nowTimestamp
        if (!isRunning()) {
            startTime = now
            view.setStartTime(now)
        }
    }

    // Drops the milliseconds below a whole second
    private fun Long.toWholeSeconds(): Long = this / 1000 * 1000

    // Resets the timer and keeps it running or paused as it was before
    private fun Stopwatch.restart() {
        // The running state is read before reset so that the same state can be restored
        // afterwards.
        val wasRunning = this.state == 1
        this.reset()
        if (wasRunning) {
            this.start()
        } else {
            this.pause()
        }
    }

    /**
     * Values that saveSession hands to the view. The breastfeeding child id is passed as the
     * feedingType argument.
     */
    class TimerSnapshot (
        override var leftElapsed: Long,
        override var rightElapsed: Long,
        override var startTime: Long,
        override val activeSide: Int,
        override val feedingType: Int
    ): BreastfeedingViewModel
}
