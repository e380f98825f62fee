package com.britezo.ovia.data.model.video

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The play milestones of a timeline video, carried in its [VideoDescriptor] to the milestone
 * handlers. Its callers in this tree only pass it along.
 */
@Parcelize
class VideoPlayMilestones : Parcelable
