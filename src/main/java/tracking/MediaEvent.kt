package tracking

import com.dordevan.media.events.MediaEventType

/**
 * One event of a video player. data carries "PLAY_STATE" (a PlayState) and "CURRENT_POSITION"
 * (a Long, in ms) for progress events.
 */
data class MediaEvent(
    val type: MediaEventType,
    val data: Map<String, Any?> = emptyMap()
)
