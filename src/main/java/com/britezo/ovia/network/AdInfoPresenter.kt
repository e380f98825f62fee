package com.britezo.ovia.network

import com.britezo.ovia.model.ads.AdManagerInfo

/**
 * Holds the user's ad manager info for the app (reported as person data by
 * BaseApplication.reportUserProperties). AdLoaderRestService declares no request yet, so
 * [fetchData] has nothing to ask: it marks the info loaded and keeps the info it holds.
 */
object AdInfoPresenter {

    @JvmField
    var adManagerInfo: AdManagerInfo = AdManagerInfo()

    private var loaded = false

    @JvmStatic
    suspend fun fetchData(restService: AdLoaderRestService) {
        loaded = true
    }

    @JvmStatic
    fun getAdManagerInfo(): AdManagerInfo = adManagerInfo

    @JvmStatic
    fun isAdInfoLoaded(): Boolean = loaded

    /**
     * Forgets the info (on logout): the empty info removes the reported person data.
     */
    @JvmStatic
    fun resetAdManagerInfo() {
        adManagerInfo = AdManagerInfo()
        loaded = false
    }
}
