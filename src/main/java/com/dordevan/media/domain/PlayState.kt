package com.dordevan.media.domain

/**
 * Whether a video player is playing or paused; reported in a MediaEvent's data under "PLAY_STATE".
 */
enum class PlayState {
    PLAY,
    PAUSE
}
