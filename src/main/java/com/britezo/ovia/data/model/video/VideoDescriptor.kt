package com.britezo.ovia.data.model.video

import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * A video to play full screen (OviaVideoActivity): its URL and id, the series or subtitle line
 * it belongs to, where to start, its length, title and tracking milestones. The player writes the
 * position it stopped at back into position and returns the descriptor in its result.
 */
@Parcelize
class VideoDescriptor @JvmOverloads constructor(
    val videoUrl: String?,
    val videoId: String? = null,
    val videoSeries: String? = null,
    var startPositionMs: Long = 0L,
    val durationMs: Long = 0L,
    val title: String? = null,
    val playMilestones: VideoPlayMilestones? = null,
) : Parcelable {

    @IgnoredOnParcel
    var position: Long
        get() = startPositionMs
        set(value) {
            startPositionMs = value
        }

    @IgnoredOnParcel
    val videoPlayMilestones: VideoPlayMilestones?
        get() = playMilestones

    companion object {
        @JvmStatic
        @JvmOverloads
        fun createInstance(videoUrl: String?, videoId: String? = null, videoSeries: String? = null): VideoDescriptor =
            VideoDescriptor(videoUrl, videoId, videoSeries)
    }
}
