/*
 * Builds a count-up timer whose Handler comes from the calling thread's Looper and, by default,
 * attaches a tick listener built around that same timer.
 */
package com.britezo.ovia.utils

import android.os.Handler
import android.os.Looper

object CountUpTimers {

    fun createTimer(refreshDisplayOnCountingUp: Boolean = true): DateTimeFormatUtils {
        val countUpTimer =
            DateTimeFormatUtils { Handler(Looper.myLooper()!!) }
        // Initialize the Looper if not previously initialized
        if (Looper.myLooper() == null) {
            Looper.prepare()
        }
        if (refreshDisplayOnCountingUp) {
            // With the flag false, the timer is returned with no tick listener attached.
            countUpTimer.setTickListener(BaseViewHolder(countUpTimer))
        }
        return countUpTimer
    }
}
