/*
 * Collects per-child timeline items and cover photo data and derives what TimelineAdapter
 * displays. getOrCreateChild creates items lazily by child id and caches them in childItems.
 * sortedChildren filters them to children with full access and a valid birthday, then orders them
 * by descending birthday. coverPhotoUrl normalises the stored cover photo text for the adapter.
 */
package com.britezo.parenting.ui.timeline

import android.text.TextUtils
import com.britezo.ovia.timeline.uimodel.TimelineUiModel
import com.britezo.parenting.services.network.update.ChildProfile
import dates.DateUtils2
import app.model.options.TimelineListener
import com.britezo.parenting.ui.milestones.MilestoneFeatureFlags

class TimelineState : TimelineListener {
    var children: List<TimelineUiModel> = emptyList()
    val childItems: HashMap<Int, ChildTimelineItem> = HashMap()
    var ready = true
    private var coverPhotoData: TimelineUiModel? = null
    var selectedChildId: Int = -1
    var layoutType: Int = 3

    val isMilestoneEnabled: Boolean
        get() = MilestoneFeatureFlags.isEnabled()

    fun setItems(items: List<TimelineUiModel>) {
        children = items
    }

    fun setCoverPhotoData(coverPhotoData: TimelineUiModel) {
        this.coverPhotoData = coverPhotoData
    }

    private fun isSelected(childId: Int): Boolean {
        return childId == selectedChildId
    }

    /**
     * selectedChildId and layoutType are read only when an item is first created; later changes do
     * not reach items already cached.
     */
    fun getOrCreateChild(childId: Int): ChildTimelineItem {
        return childItems.getOrPut(childId) {
            ChildTimelineItem(
                layoutType,
                isSelected(childId),
                ChildProfile(childId)
            )
        }
    }

    val coverPhotoUrl: String?
        get() {
            val data = coverPhotoData ?: return null
            val url = data.valueText
            // An empty text and the text "false" both become an empty string, distinct from the
            // null returned when no cover photo data has been set.
            return if (TextUtils.isEmpty(url) || url == "false") "" else url
        }

    internal class LoggedChildComparator : Comparator<ChildTimelineItem> {
        override fun compare(o1: ChildTimelineItem, o2: ChildTimelineItem): Int {
            // for descending order, compare o2 with o1
            return compareValues(
                o2.childProfile.birthday,
                o1.childProfile.birthday
            )
        }
    }

    val sortedChildren: List<ChildTimelineItem>
        get() {
            val currentChildren = ArrayList<ChildTimelineItem>()
            for (item in childItems.values) {
                val child = item.childProfile
                if (child.hasFullAccess() && !child.isBirthdayInvalid()) {
                    currentChildren.add(item)
                }
            }

            // Each access builds and sorts a new list. Children that fail the access or birthday
            // check are dropped silently.
            return currentChildren.toList()
                .sortedWith(LoggedChildComparator())
        }

    fun hasFlaggedChild(): Boolean {
        // Returns true if any visible child passes isYoungerThan with 8; with no visible children
        // the result is false.
        for (childItem in sortedChildren) {
            val child = childItem.childProfile
            if (DateUtils2.isYoungerThan(
                    child.birthday,
                    8
                )
            ) return true
        }
        return false
    }
}
