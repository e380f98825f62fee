/*
 * Runs a two-sided feeding timer whose whole state is kept in preferences, not in this object. A
 * side is running when its running base time is positive. That base is now minus the time already
 * accumulated, so its elapsed time is always now − base. The paused side keeps its total in a
 * separate paused field instead. switchSide swaps the two forms, resumeTimer re-shows the running
 * side's notification, and stopTimer hands a snapshot to the controller before clearing the stored
 * timers.
 */
package com.britezo.parenting.ui.view.breastfeeding

import com.britezo.parenting.application.ParentingApplication
import com.britezo.parenting.application.ParentingPreferences

internal class BreastfeedingTimer(
    private val view: BreastfeedingNotificationController,
    private val config: ParentingPreferences = ParentingApplication.instance.settings
) {

    /**
     * Snapshot passed out when the timer stops; activeSide uses the 1/2/3 codes from stopTimer,
     * and feedingType is filled from the stored child id.
     */
    internal class TimerState(
        override var leftElapsed: Long,
        override var rightElapsed: Long,
        override var startTime: Long,
        override val activeSide: Int,
        override val feedingType: Int
    ) : BreastfeedingViewModel

    /**
     * Every check tests left before right, so if both bases were positive, left would be treated
     * as the running side.
     */
    private fun isLeftRunning(): Boolean = config.breastfeedingRunningBaseTimeLeft > 0

    private fun isRightRunning(): Boolean = config.breastfeedingRunningBaseTimeRight > 0

    fun stopTimer() {
        val now = view.nowTimestamp
        val startTime = config.breastfeedingStartTime
        val childId = config.breastfeedingChildId

        val leftElapsed: Long
        val rightElapsed: Long
        val side: Int

        // Side: 1 = left, 2 = right, 3 = neither timer running
        when {
            // The running side is computed from now, while the paused side's total is taken as
            // stored.
            isLeftRunning() -> {
                leftElapsed = now - config.breastfeedingRunningBaseTimeLeft
                rightElapsed = config.breastfeedingPausedElapsedTimeRight
                side = 1
            }

            isRightRunning() -> {
                leftElapsed = config.breastfeedingPausedElapsedTimeLeft
                rightElapsed = now - config.breastfeedingRunningBaseTimeRight
                side = 2
            }

            else -> {
                // With nothing running, both sides report zero, but the stored start time and
                // child id are still passed on.
                leftElapsed = 0
                rightElapsed = 0
                side = 3
            }
        }

        view.attachSession(
            TimerState(
                leftElapsed = leftElapsed,
                rightElapsed = rightElapsed,
                startTime = startTime,
                activeSide = side,
                feedingType = childId
            )
        )
        // Cleared only after attachSession, so the snapshot is built from the stored values first.
        config.clearBreastfeedingTimers()
    }

    fun resumeTimer() {
        // If neither side is running, no notification is shown.
        when {
            isLeftRunning() -> resumeLeft()
            isRightRunning() -> resumeRight()
        }
    }

    fun onCancel() {
        view.cancelTimerNotification()
    }

    fun switchSide() {
        val now = view.nowTimestamp
        when {
            isLeftRunning() -> {
                config.breastfeedingPausedElapsedTimeLeft =
                    now - config.breastfeedingRunningBaseTimeLeft
                config.breastfeedingRunningBaseTimeLeft = 0

                // The paused right total becomes a running base. For example, with now = 1,000,000
                // and paused right = 120,000, the base is 880,000, so right resumes at 2 minutes.
                val rightBase = now - config.breastfeedingPausedElapsedTimeRight
                config.breastfeedingRunningBaseTimeRight = rightBase
                config.breastfeedingPausedElapsedTimeRight = 0
                resumeRight()
            }

            isRightRunning() -> {
                config.breastfeedingPausedElapsedTimeRight =
                    now - config.breastfeedingRunningBaseTimeRight
                config.breastfeedingRunningBaseTimeRight = 0

                val leftBase = now - config.breastfeedingPausedElapsedTimeLeft
                config.breastfeedingRunningBaseTimeLeft = leftBase
                config.breastfeedingPausedElapsedTimeLeft = 0
                resumeLeft()
            }
        }
    }

    /**
     * The notification gets the running side's base and the paused total of the other side.
     */
    private fun resumeLeft() {
        view.showLeftNotification(
            config.breastfeedingRunningBaseTimeLeft,
            config.breastfeedingPausedElapsedTimeRight
        )
    }

    private fun resumeRight() {
        view.showRightNotification(
            config.breastfeedingRunningBaseTimeRight,
            config.breastfeedingPausedElapsedTimeLeft
        )
    }
}
