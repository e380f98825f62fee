package com.britezo.ovia.timeline.util

import android.app.Activity
import app.AppPreferences
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * The timeline's interstitials: registers with the timeline screen for its activity, and when the
 * timeline loads shows the first interstitial of the set that should show, once per screen.
 */
class TimelineInterstitialsController(
    registrar: TimelineHostRegistrar,
    private val interstitials: Set<Interstitial>,
    private val config: AppPreferences,
) : InterstitialsController, TimelineHost {

    private var activity: Activity? = null
    private var shown = false

    init {
        registrar.register(this)
    }

    override fun attachActivity(activity: Activity) {
        this.activity = activity
    }

    override suspend fun resolveContent(index: Int): Any? = interstitials.elementAtOrNull(index)

    override fun loadAds(timelineMode: Int) {
        val host = activity ?: return
        (host as LifecycleOwner).lifecycleScope.launch {
            if (shown) return@launch
            val interstitial = interstitials.firstOrNull { it.shouldShow(config.userId?.toIntOrNull() ?: 0) } ?: return@launch
            shown = true
            interstitial.show(host)
        }
    }
}
