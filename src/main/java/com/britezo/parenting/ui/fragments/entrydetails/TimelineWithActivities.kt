/*
 * Pairs a timeline UI model with an observable list of user activities that starts empty.
 */
package com.britezo.parenting.ui.fragments.entrydetails

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.britezo.ovia.timeline.uimodel.TimelineUiModel
import com.britezo.parenting.services.network.model.UserActivity

class TimelineWithActivities(
    val item: TimelineUiModel,
    val userActivities: SnapshotStateList<UserActivity> = mutableStateListOf()
) {
    /**
     * Returns the same instance as item.
     */
    val timelineUiModel: TimelineUiModel
        get() = item
}
