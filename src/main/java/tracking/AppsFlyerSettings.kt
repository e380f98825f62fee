package tracking

/**
 * Settings of the analytics set-up; with [debugLogging] every event is also written to the log.
 */
class AppsFlyerSettings(val debugLogging: Boolean)
