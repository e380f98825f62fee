package com.britezo.ovia.utils

import com.britezo.ovia.network.AdInfoPresenter
import com.britezo.ovia.network.AdLoaderRestService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Loads the user's ad info again in the background after the app mode or fertility goal changed,
 * so the status that goes with it follows the new mode. The fertility forms call it under three
 * names.
 */
object GlomStatusUtil {

    fun update(scope: CoroutineScope, restService: AdLoaderRestService): Job =
        scope.launch { AdInfoPresenter.fetchData(restService) }

    fun updateStatus(scope: CoroutineScope, restService: AdLoaderRestService): Job = update(scope, restService)

    fun refreshGlomStatusAsync(scope: CoroutineScope, restService: AdLoaderRestService): Job =
        update(scope, restService)
}
