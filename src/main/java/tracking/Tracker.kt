package tracking

/**
 * Receives the app's analytics events from [analytics.Analytics].
 */
interface Tracker {
    fun trackEvent(event: String, params: Map<String, Any?>)
}
