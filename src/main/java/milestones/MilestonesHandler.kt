/*
 * Listens to media events and turns playback starts and stops into tracker events carrying each
 * event's data. Only the first start is reported, as resumed or started depending on the resume
 * flag; stops are reported as completed.
 */
package milestones

import com.britezo.ovia.data.model.video.VideoPlayMilestones
import com.dordevan.media.events.MediaEventType
import tracking.EventListener
import tracking.MediaEvent
import tracking.Tracker

/**
 * Reports a video's play milestones (started or resumed, completed) to the tracker.
 */
class MilestonesHandler(
    private val milestones: VideoPlayMilestones,
    private val tracker: Tracker,
    private val resume: Boolean
) : EventListener {

    /**
     * Once set it is never reset, so only the first START_PLAYBACK this handler receives is
     * tracked.
     */
    private var started = false

    override fun onMediaEvent(mediaEvent: MediaEvent) {
        when (mediaEvent.type) {
            MediaEventType.START_PLAYBACK -> if (!started) {
                started = true
                tracker.trackEvent(if (resume) "VideoPlayResumed" else "VideoPlayStarted", mediaEvent.data)
            }
            // Not gated by started: each STOP_PLAYBACK is tracked, even one that arrives before
            // any start.
            MediaEventType.STOP_PLAYBACK -> tracker.trackEvent("VideoPlayCompleted", mediaEvent.data)
            else -> {}
        }
    }
}
