/*
 * trackEvent filters each event by name, normalises its parameters and routes it using two
 * AppPreferences flags. The event cache kept in those preferences is shared with sendTrackingType,
 * which later replays it or discards it.
 */
package tracking

import app.AppPreferences
import app.BaseApplication
import com.appsflyer.AppsFlyerLib
import com.britezo.ovia.analytics.AppsFlyerTrackingType
import com.britezo.ovia.data.model.analytics.AnalyticEvent

/**
 * Sends the listed [events] to AppsFlyer. Until AppsFlyer's conversion data has arrived the events
 * are kept in the preferences; [sendTrackingType] then sends them (full tracking) or drops them.
 */
class AppsFlyerTracker(
    private val events: List<String>,
    private val settings: AppPreferences
) : Tracker {

    override fun trackEvent(event: String, params: Map<String, Any?>) {
        if (event !in events) {
            return
        }
        // Null values are dropped and the rest are turned into strings; for example, {"week" to
        // 12, "src" to null} becomes {"week" to "12"}.
        val values = params.filterValues { it != null }.mapValues { it.value.toString() }
        if (!settings.isAppsFlyerConversionSuccessful) {
            settings.cacheAppsFlyerEvent(AnalyticEvent(event, values))
        } else if (settings.isAppsFlyerTrackingEnabled) {
            log(event, values)
        }
    }

    fun sendTrackingType(type: AppsFlyerTrackingType) {
        AppsFlyerLib.getInstance().anonymizeUser(type == AppsFlyerTrackingType.ANONYMOUS)
        if (type == AppsFlyerTrackingType.FULL && settings.isAppsFlyerTrackingEnabled) {
            // A null cache means there is nothing to replay.
            settings.cachedAppsFlyerEvents?.forEach { log(it.name, it.properties.orEmpty()) }
        }
        // The cache is cleared for every type, so cached events are lost unless the type is FULL
        // and tracking is enabled.
        settings.clearCachedAppsFlyerEvents()
    }

    private fun log(event: String, values: Map<String, String>) {
        AppsFlyerLib.getInstance().logEvent(BaseApplication.getInstance(), event, values)
    }
}
