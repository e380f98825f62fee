/*
 * Drives the timeline header row: a swipeable pager of per-child pages, a page indicator, a
 * photo/articles button bar and a milestone card. Clicks and the pager callback go either to the
 * TimelineViewContract or to the shared app config. bind applies a TimelineState to every section.
 * The milestone setters only store values, which take effect on the next bind. The pager's tag
 * acts as a one-shot flag, so the first page selection after setup neither saves a child nor
 * records a swipe.
 */
package com.britezo.parenting.ui.timeline

import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.britezo.ovia.timeline.mvp.TimelineItemListener2
import com.britezo.ovia.timeline.ui.viewholders.TimelineItemViewHolder
import com.britezo.parenting.R
import com.britezo.parenting.application.ParentingApplication
import icons.MilestoneIconMapperProvider
import database.ParentingDatabase
import analytics.Analytics
import dates.DateUtils2
import phrase.PhraseBuilder
import java.util.Locale

/**
 * The pager's TimelineAdapter is built from the same header listener, so pages and header buttons
 * report to one contract.
 */
class TimelineHeaderViewHolder(
    itemView: View,
    listener: TimelineItemListener2?,
    private val headerListener: TimelineViewContract,
) : TimelineItemViewHolder(itemView, listener) {
    private val viewPagerLayout: ViewGroup = itemView.findViewById(R.id.view_pager_layout)
    private val viewPager: ViewPager2 = itemView.findViewById(R.id.view_pager)
    private val viewPagerIndicator: TabLayout = itemView.findViewById(R.id.view_pager_indicator)
    private val buttonsBarViewsGroup: View = itemView.findViewById(R.id.buttons_bar_views_group)
    private val photoButton: MaterialButton = itemView.findViewById(R.id.photo_button)
    private val articlesButton: MaterialButton = itemView.findViewById(R.id.articles_button)
    private val milestoneContainer: View = itemView.findViewById(R.id.milestone_container)
    private val milestone: View = itemView.findViewById(R.id.milestone)
    private val milestoneIcon: ImageView = itemView.findViewById(R.id.milestone_icon)
    private val milestoneTitle: TextView = itemView.findViewById(R.id.milestone_title)
    private val milestoneText: TextView = itemView.findViewById(R.id.milestone_text)
    private val adapter = TimelineAdapter(headerListener)
    /**
     * Applied to milestoneContainer on each bind; it stays visible until setMilestoneVisibility
     * changes it.
     */
    private var milestoneVisibility: Int = View.VISIBLE
    /**
     * Indexes into state.children for the milestone card. bindMilestone turns any index past the
     * end into -1, and -1 shows the first entry.
     */
    private var milestoneIndex = 0

    init {
        val resources = itemView.resources
        setButtonWidth(resources)
        with(photoButton) {
            text = itemView.context.getString(R.string.photo).lowercase(Locale.getDefault())
            setOnClickListener { view -> onPhotoButtonClick(this@TimelineHeaderViewHolder, view) }
        }
        with(articlesButton) {
            text = itemView.context.getString(R.string.articles).lowercase(Locale.getDefault())
            setOnClickListener { view -> onArticlesButtonClick(this@TimelineHeaderViewHolder, view) }
        }
        with(milestone) {
            setOnClickListener { view -> onMilestoneClick(this@TimelineHeaderViewHolder, view) }
        }
        with(viewPager) {
            this.adapter = this@TimelineHeaderViewHolder.adapter
            // -1 marks the pager as freshly set up. The next onPageSelected clears the tag instead
            // of acting, so the initial page report does not overwrite the saved child or count as
            // a swipe.
            tag = -1
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    val tag = viewPager.tag
                    if (tag is Int && tag == -1) {
                        viewPager.tag = null
                    } else {
                        // Every later selection, including one caused by setting currentItem in
                        // bind, saves the page's child id and calls trackSwipe. A missing item or
                        // profile gives -1, which skips the save but still tracks.
                        val item: ChildTimelineItem? = this@TimelineHeaderViewHolder.adapter.getChildItem(position)
                        val childId = item?.childProfile?.childIdCopy ?: -1
                        if (childId > -1) {
                            ParentingApplication.instance.config.setSelectedChildId(childId)
                        }
                        this@TimelineHeaderViewHolder.adapter.trackSwipe(position)
                    }

                    // ViewPager2 keeps its pages in an internal RecyclerView as its first child.
                    // Focusing the selected page and sending a focus event moves TalkBack to it.
                    // If no holder exists yet for that position, both calls are skipped.
                    val r: RecyclerView = viewPager.getChildAt(0) as RecyclerView
                    val holder = r.findViewHolderForAdapterPosition(position)
                    holder?.itemView?.requestFocus()
                    holder?.itemView?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                }
            })
        }

        // Updates tab content descriptions for TalkBack
        TabLayoutMediator(viewPagerIndicator, viewPager) { tab, position ->
            setTabDescription(itemView, tab, position)
        }.attach()
    }

    /**
     * Both buttons take the dashboard_buttons_height size as their width. This edits their
     * existing layout params in place during init.
     */
    private fun setButtonWidth(resources: Resources) {
        val width = resources.getDimensionPixelSize(R.dimen.dashboard_buttons_height)
        photoButton.layoutParams.width = width
        articlesButton.layoutParams.width = width
    }

    /**
     * Returns true as soon as one child in sortedChildren passes isYoungerThan(birthday, 8). A
     * null state or an empty list gives false, which hides the button bar.
     */
    private fun hasMatchingItem(state: TimelineState?): Boolean {
        if (state == null) return false

        val children = state.sortedChildren
        if (children.isEmpty()) return false

        for (child in children) {
            val birthday = child.childProfile.birthday
            if (DateUtils2.isYoungerThan(birthday, 8)) {
                return true
            }
        }
        return false
    }

    private fun bindMilestone(state: TimelineState) {
        // Generic icon, title and text are set first, so a null or empty children list still shows
        // a checklist card. In that case the content description is left as it was.
        milestoneContainer.visibility = milestoneVisibility

        milestoneIcon.setImageResource(R.drawable.ic_message_cycle)
        milestoneTitle.text = itemView.context.getString(R.string.milestones).uppercase(Locale.getDefault())
        milestoneText.text = itemView.context.getString(R.string.view_checklist)

        val milestones = state.children
        if (!milestones.isNullOrEmpty()) {
            val lastIndex = milestones.size - 1
            // Example: with three entries and milestoneIndex 5, lastIndex is 2, so the index
            // becomes -1 and entry 0 is shown. The -1 is stored, so later binds also show entry 0
            // until setMilestoneIndex runs.
            if (milestoneIndex > lastIndex) milestoneIndex = -1

            val position = if (milestoneIndex == -1) 0 else milestoneIndex
            val data = milestones[position]
            milestoneIcon.setImageResource(MilestoneIconMapperProvider.getInstance().getIconRes(data.headerDetail))

            val subtitle = data.headerSubtitle
            // headerSubtitle must be an integer string. A null subtitle throws at !!, and a
            // non-numeric one throws NumberFormatException.
            milestoneTitle.text = ParentingDatabase.getInstance().getCategoryText(
                1,
                subtitle!!.toInt()
            )
            milestoneText.text = data.headerTitle
            // Reads the text views after they are set, so it speaks the category title and
            // headerTitle just shown.
            milestone.contentDescription = PhraseBuilder.fromContext(milestone.context, R.string.milestone_view_content_desc)
                .put("milestone_title", milestoneTitle.text)
                .put("milestone_text", milestoneText.text)
                .format().toString()
        }
    }

    fun setMilestoneVisibility(visibility: Int) {
        milestoneVisibility = visibility
    }

    override fun bind(item: Any?) {
        super.bind(item)
        // A null item returns right after the base bind; a non-null item of any type other than
        // TimelineState throws at the cast.
        val state = item as TimelineState? ?: return
        bindMilestone(state)
        // The pager area shows while state.ready is false and hides once it is true.
        viewPagerLayout.visibility = if (state.ready.not()) View.VISIBLE else View.GONE
        buttonsBarViewsGroup.visibility = if(hasMatchingItem(state)) View.VISIBLE else View.GONE
        adapter.updateTimeline(state)
        val itemCount = adapter.itemCount
        if (itemCount > 1) {
            viewPagerIndicator.visibility = View.VISIBLE
            // The offscreen limit equals the page count, so every child page stays alive. The
            // pager then moves to the saved child's page, which can fire onPageSelected.
            viewPager.offscreenPageLimit = itemCount
            viewPager.currentItem = adapter.findPositionForChild(
                ParentingApplication.instance.config.selectedChildId
            )
        } else {
            viewPagerIndicator.visibility = View.GONE
        }
    }

    fun setMilestoneIndex(index: Int) {
        milestoneIndex = index
    }

    companion object {
        private fun onPhotoButtonClick(holder: TimelineHeaderViewHolder, v: View) {
            holder.headerListener.showContent()
        }

        private fun onArticlesButtonClick(holder: TimelineHeaderViewHolder, v: View) {
            holder.headerListener.hideContent()
        }

        /**
         * Acts only when the listener is not attached: it logs the milestone-view event and passes
         * the clicked view to bindView.
         */
        private fun onMilestoneClick(holder: TimelineHeaderViewHolder, v: View) {
            with(holder.headerListener) {
                if (isAttached.not()) {
                    Analytics.logEvent("ExpectedMilestoneView")
                    bindView(v)
                }
            }
        }

        private fun setTabDescription(itemView: View, tab: TabLayout.Tab, position: Int) {
            // TabLayoutMediator calls this for each page; tabs are announced one-based, so tab 0
            // reads position 1.
            tab.contentDescription = PhraseBuilder.fromResources(itemView.resources, R.string.dashboard_indicator_content_desc)
                .putInt("position", position + 1)
                .format().toString()
        }
    }
}
