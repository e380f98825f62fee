package com.britezo.ovia.timeline.util

/**
 * Loads the interstitials (ads and prompts) shown over the timeline for its current mode.
 */
interface InterstitialsController {
    fun loadAds(timelineMode: Int)
}
