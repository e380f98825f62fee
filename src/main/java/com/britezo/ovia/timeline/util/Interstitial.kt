package com.britezo.ovia.timeline.util

import android.app.Activity

/** A screen or prompt shown over the timeline when its own rule says so. */
interface Interstitial {
    suspend fun shouldShow(userId: Int): Boolean

    fun show(activity: Activity)
}
