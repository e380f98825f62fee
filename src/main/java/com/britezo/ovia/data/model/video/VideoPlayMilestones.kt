package com.britezo.ovia.data.model.video

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Tracking links of a timeline video: each is pinged once when playback passes its percentage
 * of the video.
 */
@Parcelize
class VideoPlayMilestones(
    val milestones: Map<Int, String> = emptyMap(),
) : Parcelable
