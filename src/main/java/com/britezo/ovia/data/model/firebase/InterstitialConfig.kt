package com.britezo.ovia.data.model.firebase

/**
 * The interstitial set-up: how often interstitials are shown ([displayInterval]) and which ones,
 * in which order ([interstitialOrder], interstitial ids). The default shows none.
 */
data class InterstitialConfig(
    val displayInterval: Int = 0,
    val interstitialOrder: List<Int> = emptyList()
)
