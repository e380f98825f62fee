/*
 * Shows timeline alerts in a horizontal ViewPager2 inside one timeline row and handles their
 * dismissal. bind keeps only the TimelineAlert entries of its list. It fills the pager on the
 * first data or after an update flagged in the AlertStateTracker, then runs selectPage for any
 * pending removal. An animated removal first slides to a neighbouring page. handleScrollState
 * finishes the removal once scrolling is idle, restores the plain margin transformer and clears
 * the tracker. Each page selection may report a swipe and resizes the pager to the selected page.
 * setPagerState has to run before bind for its pending positions to take effect.
 */
package com.britezo.ovia.timeline.ui.viewholders

import alerts.TimelineAlertPagerAdapter
import app.model.options.AlertStateTracker
import analytics.Analytics
import android.view.View
import android.view.accessibility.AccessibilityEvent
import androidx.recyclerview.widget.RecyclerView.NO_POSITION
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import com.britezo.ovia.timeline.datasource.TimelineAlert
import com.britezo.ovia.timeline.ui.BaseTimelineAdapter
import app.resources.DimensionResources
import app.resources.ViewIds

class TimelinePagerViewHolder(

    itemView: View,
    private val adapter: BaseTimelineAdapter,
    allowPaging: Boolean,

    ) : BaseTimelineViewHolder(itemView) {

    private val viewPager = itemView.findViewById<ViewPager2>(ViewIds.viewPager)

    /**
     * The adapter's paging callback moves one page forward or back and marks the next idle state
     * to skip the accessibility-focus event.
     */
    private val pagerAdapter =
        TimelineAlertPagerAdapter(adapter.timelineUtil, allowPaging) { forward ->
            val newPosition =  if (forward) viewPager.currentItem + 1 else viewPager.currentItem - 1
            viewPager.setCurrentItem(newPosition)
            skipAccessibilityEvent = true
        }

    private var skipAccessibilityEvent = false
    /**
     * Pending removed and updated positions, each reset to NO_POSITION once handled.
     */
    private var pagerState = AlertStateTracker()
    /**
     * This is the page where the current drag began. It is NO_POSITION between drags, so page
     * changes made in code are never reported as swipes.
     */
    private var dragStartPosition: Int = NO_POSITION

    private val pageTransformer =
        MarginPageTransformer(
            viewPager.resources.getDimensionPixelSize(
                DimensionResources.pageMargin
            )
        )

    private fun handleScrollState(state: Int) {

        when (state) {

            ViewPager2.SCROLL_STATE_DRAGGING -> {

                dragStartPosition = viewPager.currentItem
            }

            ViewPager2.SCROLL_STATE_IDLE -> {

                val position = pagerState.removedPosition

                if (position != NO_POSITION) {

                    // This restores the plain margin transformer in place of the translating one
                    // that selectPage installed.
                    viewPager.setPageTransformer(pageTransformer)
                    pagerAdapter.removeAlert(position)

                    // When the first alert is removed, this keeps the pager on the first page.
                    if (position == 0) {
                        viewPager.setCurrentItem(0, false)
                    }

                    pagerState.removedPosition = NO_POSITION
                    pagerState.animateRemoval = false
                }

                dragStartPosition = NO_POSITION

                // The focused event is sent at every idle state. The accessibility-focus event is
                // sent only when the idle did not follow a move made by the paging callback.
                viewPager.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)

                if (skipAccessibilityEvent) {

                    skipAccessibilityEvent = false

                    return
                }

                viewPager.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
            }
        }
    }

    private fun handlePageSelected(position: Int) {

        // A swipe is counted only if the drag settles on another page. For example, a drag that
        // starts on 2 and lands on 3 reports the alert at 2.
        if (dragStartPosition != NO_POSITION && position != dragStartPosition) {

            trackPromptSwiped(pagerAdapter.getAlert(dragStartPosition))
        }

        // If the page's holder is not created yet, no resize happens.
        pagerAdapter.getRecyclerView()
            ?.findViewHolderForAdapterPosition(position)
            ?.itemView
            ?.let { viewLater ->

                measurePagerHeightLater(viewLater, viewPager)
            }

    }

    private fun selectPage(position: Int) {

        when {
            (position < 0 || position > pagerAdapter.itemCount - 1) -> {

                pagerState.removedPosition = NO_POSITION
            }

            // Removing the last alert removes the whole pager row
            (pagerAdapter.itemCount == 1) -> try {

                // RecyclerView throws IllegalStateException when notified during layout or
                // scrolling, so the notification is retried on the next frame.
                adapter.notifyItemRemoved(adapter.headerCount)
            } catch (ise: IllegalStateException) {

                // Without an attached RecyclerView, the retry is dropped.
                adapter.recyclerView?.let {

                    val runForLater = {

                        adapter.notifyItemRemoved(adapter.headerCount)
                    }

                    adapter.recyclerView?.post(runForLater)
                }
            }

            pagerState.animateRemoval -> {

                // Slide to the neighbouring page; the alert is removed once scrolling is idle
                viewPager.setCurrentItem(position, false)
                // The transformer keeps the page margin and adds the translation that holds the
                // leaving page in place.
                viewPager.setPageTransformer { page, newPosition ->

                    pageTransformer.transformPage(page, newPosition)
                    applyPageTranslation(page, newPosition)
                }

                // Removing page 0 slides to page 1, and removing page 3 slides to page 2.
                val prevPosition = if (position == 0) 1 else position - 1
                viewPager.setCurrentItem(prevPosition, true)
            }

            else -> {

                pagerAdapter.removeAlert(position)
                pagerState.removedPosition = NO_POSITION
            }
        }
    }

    private fun applyPageTranslation(view: View, position: Float) {

        // A page leaving to the left, at position -0.3, is moved right by 0.3 of its width. This
        // cancels its motion, so the next page slides over it.
        view.translationX = if (position > -1f && position < 0f) {

            -position * view.width
        } else {

            0f
        }
    }

    private fun trackPromptSwiped(alert: TimelineAlert?) {

        alert?.let {

            // A null alert, for example from an out-of-range position, sends no event.
            Analytics.trackEvent("PromptSwiped", alert.eventParams)
        }
    }

    init {


        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) = handleScrollState(state)
            override fun onPageSelected(position: Int) = handlePageSelected(position)
        })

        viewPager.setAdapter(pagerAdapter)
        viewPager.setPageTransformer(pageTransformer)
    }

    /**
     * A model that is not a List fails the cast, and entries that are not TimelineAlert are
     * dropped. An empty list never fills an empty pager.
     */
    override fun bind(model: Any?) {

        (model as List<*>?)
            ?.filterIsInstance<TimelineAlert>()
            ?.let { alerts ->

                if (pagerAdapter.itemCount == 0 && alerts.isNotEmpty()) {

                    pagerAdapter.setAlerts(alerts)
                } else if (pagerState.updatedPosition != NO_POSITION) {

                    pagerAdapter.setAlerts(alerts)
                    if (pagerState.updatedPosition == 0) {
                        viewPager.setCurrentItem(0, false)
                    }
                    pagerState.updatedPosition = NO_POSITION
                }

                // Removal runs after the alerts are refreshed, so selectPage checks the position
                // against the new item count.
                if (pagerState.removedPosition != NO_POSITION) {

                    selectPage(pagerState.removedPosition)
                }
            }
    }

    fun setPagerState(state: AlertStateTracker) {

        pagerState = state.copy()
    }

    companion object {

        // Resizes the pager to the height of the selected page once it is laid out
        private fun measurePagerHeightLater(view: View, pager: ViewPager2) {

            // Posting waits until the view is laid out, so its width is real. The measure call
            // uses that exact width with an unspecified height. The layout params are only
            // reassigned when the height actually changes.
            view.post {

                view.measure(
                    View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )

                if (pager.layoutParams.height != view.measuredHeight) {

                    pager.layoutParams = pager.layoutParams.also { it.height = view.measuredHeight }
                }
            }
        }
    }
}
