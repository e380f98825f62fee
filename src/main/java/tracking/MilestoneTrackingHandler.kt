package tracking

import analytics.Analytics
import com.britezo.ovia.data.model.video.VideoPlayMilestones
import milestones.MilestonesHandler
import okhttp3.OkHttpClient

/**
 * Reports the play milestones of a video playing inside a timeline card. The milestone events
 * go through MilestonesHandler to analytics; the ping client is kept for the milestones' ping
 * urls, which the milestones model of this tree does not carry.
 */
class MilestoneTrackingHandler(
    milestones: VideoPlayMilestones,
    private val pingClient: OkHttpClient,
    resume: Boolean
) : EventListener by MilestonesHandler(
    milestones,
    object : Tracker {
        override fun trackEvent(event: String, params: Map<String, Any?>) {
            Analytics.logEvent(event, params)
        }
    },
    resume
)
