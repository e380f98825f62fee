package com.britezo.ovia.data.model.video

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A video to play in the video screen: its URL, id and series, where playback starts (and, once
 * the screen finishes, where it stopped), its duration and title, and the play milestones to track.
 */
@Parcelize
class VideoDescriptor @JvmOverloads constructor(
    val videoUrl: String?,
    val videoId: String? = null,
    val videoSeries: String? = null,
    var position: Long = 0L,
    val durationMs: Long = 0L,
    val title: String? = null,
    val videoPlayMilestones: VideoPlayMilestones? = null,
    val imageUrl: String? = null
) : Parcelable {

    constructor(
        videoUrl: String?,
        videoId: String?,
        startPositionMs: Long,
        durationMs: Long,
        title: String?,
        playMilestones: VideoPlayMilestones?
    ) : this(videoUrl, videoId, null, startPositionMs, durationMs, title, playMilestones)

    companion object {
        /** A video played from the start, with nothing to track beyond its URL (and id and image when known). */
        @JvmStatic
        @JvmOverloads
        fun createInstance(videoUrl: String?, videoId: String? = null, imageUrl: String? = null): VideoDescriptor =
            VideoDescriptor(videoUrl, videoId, imageUrl = imageUrl)
    }
}
