/*
 * Feeds a RecyclerView with one page per child from TimelineState.sortedChildren, followed by one
 * cover photo page at the end. updateTimeline swaps in a new state and redraws every row. Each
 * position then maps to the cover photo holder or to a ChildViewHolder whose layout depends on
 * DateUtils2.isYoungerThan(birthday, 4). Binding also writes a content description holding the
 * 1-based page number and the total page count.
 */
package com.britezo.parenting.ui.timeline

import analytics.Analytics
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.britezo.parenting.R
import app.binding.DashboardChildBinding
import app.binding.DashboardOlderChildBinding
import dates.DateUtils2
import app.ui.viewholder.BaseViewHolder
import phrase.PhraseBuilder

class TimelineAdapter(private val coverPhotoActionListener: TimelineScreen) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var timelineState: TimelineState? = null
    /**
     * The list is recomputed on every access, so each call filters and sorts the state's children
     * again; a null state gives an empty list.
     */
    private val childItems: List<ChildTimelineItem>
        get() = timelineState?.sortedChildren ?: listOf()

    /**
     * This is always the last index. With two children itemCount is 3 and the cover photo sits at
     * 2; with no state it is 0, the only row.
     */
    private val coverPhotoPosition: Int
        get() = itemCount - 1

    override fun getItemCount(): Int {
        return childItems.size + 1 // for cover photo row
    }

    override fun getItemViewType(position: Int): Int {
        if (position == coverPhotoPosition) {
            return VIEW_TYPE_COVER_PHOTO
        }
        // The same age threshold picks the content description in onBindViewHolder, so layout and
        // label stay consistent.
        if (DateUtils2.isYoungerThan(
                childItems[position].childProfile.birthday,
                4
            )
        ) return VIEW_TYPE_CHILD
        return VIEW_TYPE_OLDER_CHILD
    }

    fun getChildItem(position: Int): ChildTimelineItem? {
        return if (position == coverPhotoPosition) {
            null
        } else {
            childItems[position]
        }
    }

    /**
     * Returns -1 when no child matches. Because the cover photo comes last, child list indexes
     * equal adapter positions.
     */
    fun findPositionForChild(childId: Int): Int {
        // Ignore cover photo
        return childItems.map { it.childProfile }
            .indexOfFirst { it.childIdCopy == childId }
    }

    fun trackSwipe(position: Int) {
        // Child destinations use the zero-based position, so the first child is reported as
        // child0.
        Analytics.trackEventWithProperty(
            "ParDashSwiped",
            "destination",
            if (position == coverPhotoPosition) {
                "coverPhoto"
            } else {
                "child$position"
            }
        )
    }

    fun updateTimeline(state: TimelineState?) {
        timelineState = state
        // Every row is rebound with no diffing, because the whole state object is replaced.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var labelRes = -1
        when (holder) {
            is CoverPhotoViewHolder -> {
                holder.bindPhotoUrl(timelineState?.coverPhotoUrl)
                labelRes = R.string.family_photo_slide_content_desc
            }

            is ChildViewHolder -> {
                holder.bindChild(childItems[position])
                labelRes = if (DateUtils2.isYoungerThan(
                        childItems[position].childProfile.birthday,
                        4
                    )
                ) R.string.child_info_logged_health_data_content_desc
                else R.string.child_info_content_desc
            }
        }

        with(holder.itemView) {
            // With position 1 of three rows, page_count is 2 and page_total is 3.
            contentDescription =
                PhraseBuilder.fromContext(context, labelRes)
                    .put(
                        "page_count",
                        position + 1
                    )
                    .put("page_total", itemCount)
                    .format().toString()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // VIEW_TYPE_CHILD has no branch of its own and falls through to the else layout.
        return when (viewType) {
            VIEW_TYPE_OLDER_CHILD -> {
                val binding = DashboardOlderChildBinding.inflate(inflater, parent, false)
                ChildViewHolder(binding)
            }

            VIEW_TYPE_COVER_PHOTO -> {
                val view = inflater.inflate(
                    R.layout.view_holder_dashboard_cover_photo, parent, false
                )
                CoverPhotoViewHolder(view, coverPhotoActionListener)
            }

            else -> {
                val binding = DashboardChildBinding.inflate(inflater, parent, false)
                ChildViewHolder(binding)
            }
        }
    }

    private class ChildViewHolder(
        private val binding: ViewDataBinding
    ) : BaseViewHolder(binding.root) {
        override fun bind(data: Any?) {
            bindChild(data as ChildTimelineItem)
        }

        fun bindChild(data: ChildTimelineItem) {
            // data binding variable id of the timeline item
            binding.setVariable(2, data)
            // Applies the new item immediately rather than on the next frame, so a recycled row
            // does not briefly show the previous child.
            binding.executePendingBindings()
        }
    }

    companion object {
        private const val VIEW_TYPE_CHILD = 1
        private const val VIEW_TYPE_OLDER_CHILD = 2
        private const val VIEW_TYPE_COVER_PHOTO = 3
    }
}
