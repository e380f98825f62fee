package tracking

/**
 * The events that are also engaged in the survey SDK (Alchemer), by name.
 */
class AppsFlyerEventList(val events: Array<String>) {
    operator fun contains(event: String): Boolean = events.contains(event)
}
