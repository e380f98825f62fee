package tracking

/**
 * Receives a video player's events (analytics and milestone handlers, the full-screen player).
 */
interface EventListener {
    fun onMediaEvent(mediaEvent: MediaEvent)
}
