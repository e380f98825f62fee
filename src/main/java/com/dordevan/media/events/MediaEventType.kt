package com.dordevan.media.events

/**
 * What a MediaEvent reports: playback started, progress while playing, playback stopped (ended).
 */
enum class MediaEventType {
    START_PLAYBACK,
    PROGRESS,
    STOP_PLAYBACK
}
