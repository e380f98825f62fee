package com.dordevan.media.handlers

import analytics.Analytics
import com.dordevan.media.events.MediaEventType
import tracking.EventListener
import tracking.MediaEvent

/**
 * Logs a video's start and end to [Analytics], with its url and the player it plays in.
 */
class AnalyticsHandler(
    private val videoUrl: String?,
    private val playerType: PlayerType
) : EventListener {

    override fun onMediaEvent(mediaEvent: MediaEvent) {
        when (mediaEvent.type) {
            MediaEventType.START_PLAYBACK -> log("VideoPlaybackStarted")
            MediaEventType.STOP_PLAYBACK -> log("VideoPlaybackCompleted")
            else -> {}
        }
    }

    private fun log(event: String) {
        Analytics.logEvent(event, mapOf("videoUrl" to videoUrl, "playerType" to playerType.name))
    }

    companion object {
        /** Where the video plays: in a timeline card, expanded from one, or full screen. */
        enum class PlayerType {
            TIMELINE,
            TIMELINE_EXPANDED,
            FULLSCREEN
        }
    }
}
