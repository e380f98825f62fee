/*
 * Fetches ad data through the REST service, then reports the presenter's ad manager info to the
 * application as user properties.
 */
package com.dordevan.profile

import app.BaseApplication
import com.britezo.ovia.network.AdInfoPresenter
import com.britezo.ovia.network.AdLoaderRestService

open class AdInfoLoader(private val restService: AdLoaderRestService) {

    open suspend fun loadAdInfo() {
        AdInfoPresenter.fetchData(restService)
        BaseApplication.getInstance().reportUserProperties(AdInfoPresenter.getAdManagerInfo(), null)
    }

}
