package com.britezo.ovia.utils

import android.os.Handler
import android.os.Looper

/**
 * Counts up while running. `elapsed` is the wall-clock time the count started from, so a running
 * watch shows now − elapsed; a paused watch keeps its count and its `elapsed` moves with the clock.
 * state: 0 = reset, 1 = running, 2 = paused.
 */
class Stopwatch(private val handler: Handler) {

    var state: Int = 0
        private set

    private var base: Long = 0

    private var pausedElapsed: Long = 0

    private var timeListener: Playable.TimeListener? = null

    private val tick = object : Runnable {
        override fun run() {
            timeListener?.onTimeChanged(elapsedAt(System.currentTimeMillis()))
            handler.postDelayed(this, 1000)
        }
    }

    val elapsed: Long
        get() = if (state == 1) base else System.currentTimeMillis() - pausedElapsed

    fun setElapsed(value: Long) {
        if (state == 1) {
            base = value
        } else {
            pausedElapsed = System.currentTimeMillis() - value
        }
    }

    fun elapsedAt(time: Long): Long = if (state == 1) time - base else pausedElapsed

    fun setTimeListener(listener: Playable.TimeListener?) {
        timeListener = listener
    }

    fun start() {
        if (state != 1) {
            base = System.currentTimeMillis() - pausedElapsed
            state = 1
            handler.removeCallbacks(tick)
            handler.post(tick)
        }
    }

    fun pause() {
        if (state == 1) {
            pausedElapsed = System.currentTimeMillis() - base
            handler.removeCallbacks(tick)
        }
        state = 2
    }

    fun reset() {
        handler.removeCallbacks(tick)
        pausedElapsed = 0
        base = 0
        state = 0
    }
}

/**
 * A stopwatch ticking once a second on the main thread.
 */
fun createStopwatch(): Stopwatch = Stopwatch(Handler(Looper.getMainLooper()))
