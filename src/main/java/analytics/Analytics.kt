/*
 * Every analytics call in the app goes through the one track method; the many trackX and logX
 * overloads only turn their arguments into an event name plus a map and pass them on. track first
 * hands the event to the tracker, then records it in Amplify when the flags enable that, then
 * engages the survey SDK when the event list holds the name. initialize fills the four fields that
 * gate these steps, and each step is skipped while its field is still null. Timed events keep a
 * start time per name in a map that endTimedEvent reads back.
 */
package analytics

import android.app.Activity
import android.os.SystemClock
import apptentive.com.android.feedback.Apptentive
import com.amplifyframework.analytics.AnalyticsEvent
import com.amplifyframework.core.Amplify
import timber.log.Timber
import tracking.AppsFlyerEventList
import tracking.AppsFlyerFlagsConfig
import tracking.AppsFlyerSettings
import tracking.Tracker

/**
 * The app's one analytics facade. Every event goes to the tracker given to [initialize]
 * (AppsFlyer), to Amplify (Pinpoint) once it is configured, and, when it is in the event list, to
 * the survey SDK (Alchemer). Events sent before [initialize] are dropped.
 */
object Analytics {

    private var settings: AppsFlyerSettings? = null
    private var flags: AppsFlyerFlagsConfig? = null
    private var eventList: AppsFlyerEventList? = null
    private var tracker: Tracker? = null

    /**
     * Start times in elapsedRealtime milliseconds, keyed by event name; starting the same name
     * again overwrites the earlier start.
     */
    private val timedEvents = mutableMapOf<String, Long>()

    @JvmStatic
    fun initialize(
        settings: AppsFlyerSettings,
        flags: AppsFlyerFlagsConfig,
        eventList: AppsFlyerEventList,
        tracker: Tracker
    ) {
        this.settings = settings
        this.flags = flags
        this.eventList = eventList
        this.tracker = tracker
    }

    @JvmStatic
    @JvmOverloads
    fun track(event: String, params: Map<String, Any?> = emptyMap()) {
        // A null settings, as before initialize, counts as logging off.
        if (settings?.debugLogging == true) {
            Timber.tag("Analytics").d("%s %s", event, params)
        }
        tracker?.trackEvent(event, params)
        if (flags?.amplifyEnabled == true) {
            val builder = AnalyticsEvent.builder().name(event)
            // Amplify properties are strings: each non-null value is converted with toString and
            // null values are left out, so a map of count to 3 and x to null records only count =
            // "3".
            params.forEach { (key, value) -> if (value != null) builder.addProperty(key, value.toString()) }
            Amplify.Analytics.recordEvent(builder.build())
        }
        // The survey SDK gets only the event name; params are not passed on.
        if (eventList?.contains(event) == true) {
            Apptentive.engage(event)
        }
    }

    /**
     * A single key and value become a one-entry map; a null value stays in the map, so the tracker
     * sees it while Amplify skips it.
     */
    @JvmStatic
    fun track(event: String, key: String, value: String?) = track(event, mapOf(key to value))

    @JvmStatic
    fun trackEvent(event: String) = track(event)

    @JvmStatic
    fun trackEvent(event: String, key: String, value: String?) = track(event, key, value)

    /**
     * Null params become an empty map, so the event is still sent.
     */
    @JvmStatic
    fun trackEvent(event: String, params: Map<String, Any?>?) = track(event, params.orEmpty())

    @JvmStatic
    fun trackEventWithProperty(event: String, key: String, value: String?) = track(event, key, value)

    @JvmStatic
    fun trackEventWithProperties(event: String, params: Map<String, Any?>?) = track(event, params.orEmpty())

    @JvmStatic
    fun trackEventWithParams(event: String, params: Map<String, Any?>?) = track(event, params.orEmpty())

    @JvmStatic
    fun trackSimpleEvent(event: String) = track(event)

    @JvmStatic
    fun trackEventWithValue(event: String, key: String, value: String?) = track(event, key, value)

    @JvmStatic
    fun logEvent(event: String) = track(event)

    @JvmStatic
    fun logEvent(event: String, key: String, value: String?) = track(event, key, value)

    @JvmStatic
    fun logEvent(event: String, params: Map<String, Any?>?) = track(event, params.orEmpty())

    @JvmStatic
    fun logEventWithAttribute(event: String, key: String, value: String?) = track(event, key, value)

    @JvmStatic
    fun logEventWithProperty(event: String, key: String, value: String?) = track(event, key, value)

    @JvmStatic
    fun logEventWithProperties(event: String, params: Map<String, Any?>?) = track(event, params.orEmpty())

    @JvmStatic
    fun logEventWithParams(event: String, params: Map<String, Any?>?) = track(event, params.orEmpty())

    @JvmStatic
    fun trackScreen(screenName: String) = track(screenName)

    @JvmStatic
    fun trackScreen(activity: Activity?, screenName: String) = track(screenName)

    @JvmStatic
    fun trackScreenView(screenName: String) = track(screenName)

    /**
     * Starts timing [event]; [endTimedEvent] sends it with its duration in seconds.
     */
    @JvmStatic
    fun startTimedEvent(event: String) {
        timedEvents[event] = SystemClock.elapsedRealtime()
    }

    @JvmStatic
    fun endTimedEvent(event: String) {
        // Ending an event that was never started, or ending it a second time, sends nothing,
        // because remove returns null.
        val start = timedEvents.remove(event) ?: return
        // Duration is truncated to whole seconds: a start 2500 ms earlier reports "2".
        track(event, "duration", ((SystemClock.elapsedRealtime() - start) / 1000).toString())
    }

    @JvmStatic
    fun pauseSession() {
        // Queued Amplify events are flushed only when Amplify is enabled, matching the check in
        // track.
        if (flags?.amplifyEnabled == true) {
            Amplify.Analytics.flushEvents()
        }
    }

    @JvmStatic
    fun resumeSession() {
    }
}
