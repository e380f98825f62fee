/*
 * Extends OviaRestService, passing every constructor argument except retrofit up to it. It uses
 * that Retrofit instance to build a MideNorApi proxy once at construction, and fetchMideNor just
 * suspends on that proxy's call.
 */
package app.midenor

import app.AppPreferences
import com.britezo.ovia.data.network.INetworkInfoProvider
import com.britezo.ovia.network.IGearRestService
import com.britezo.ovia.network.IOviaRestService
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.ui.fragment.more.debug.featuretoggle.FeatureToggleStore
import retrofit2.Retrofit

class MideNorRestService(
    configuration: AppPreferences,
    retrofit: Retrofit,
    networkInfoProvider: INetworkInfoProvider,
    restService: IOviaRestService,
    gearRestService: IGearRestService,
    featureToggleSharedPreferences: FeatureToggleStore
) : OviaRestService(
    configuration,
    networkInfoProvider,
    restService,
    gearRestService,
    featureToggleSharedPreferences
) {
    /**
     * The base URL and converters come from the injected Retrofit, so the relative path in
     * MideNorApi resolves against it.
     */
    private val api = retrofit.create(MideNorApi::class.java)

    suspend fun fetchMideNor() = api.fetchMideNor()
}
