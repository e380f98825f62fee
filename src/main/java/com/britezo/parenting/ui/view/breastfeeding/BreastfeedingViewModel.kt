package com.britezo.parenting.ui.view.breastfeeding

import java.util.concurrent.TimeUnit

/**
 * One breastfeeding session as the timer and the manual entry edit it: the time on each side in
 * milliseconds, the start time (0 = none), the side in use (1 = left, 2 = right, 3 = none) and the
 * child the session is for.
 */
interface BreastfeedingViewModel {

    var leftElapsed: Long

    var rightElapsed: Long

    var startTime: Long

    val activeSide: Int

    val feedingType: Int

    val totalElapsed: Long
        get() = leftElapsed + rightElapsed

    /**
     * Reset and save are offered once some time is entered.
     */
    val buttonsActive: Boolean
        get() = totalElapsed > 0

    fun getSide(): Int = activeSide

    fun getChildId(): Int = feedingType

    /**
     * The stored value: the whole session in seconds.
     */
    fun getValue(): Long = TimeUnit.MILLISECONDS.toSeconds(totalElapsed)

    fun isValid(): Boolean = startTime > 0 && totalElapsed > 0

    fun reset() {
        leftElapsed = 0
        rightElapsed = 0
        startTime = 0
    }

    fun toJson(): String = getValue().toString()
}
