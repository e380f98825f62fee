/*
 * Binds one timeline item, wires its click handling and reports its on-screen visibility to an
 * impression tracker. bind stores the model. The click listener and the tracking URLs only apply
 * when that model is a TimelineUiModel. The attach and detach hooks register the holder with the
 * ImpressionListener given through setImpressionListener. That listener then calls
 * getVisibilityFraction and setVisible, and setVisible pings the model's tracking URLs at the
 * default threshold.
 */
package com.britezo.ovia.timeline.ui.viewholders

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.BaseApplication
import com.britezo.ovia.data.network.NetworkUtils
import com.britezo.ovia.timeline.mvp.TimelineItemClickListener
import com.britezo.ovia.timeline.uimodel.TimelineUiModel
import timber.log.Timber
import tracking.ImpressionListener
import tracking.VisibilityAwareViewHolder

abstract class TimelineItemViewHolder(itemView: View, private val listener: TimelineItemClickListener?) :
    BaseTimelineViewHolder(itemView), VisibilityAwareViewHolder {

    private val context: Context = itemView.context


    private var visibilityListener: ImpressionListener? = null
    private var model: Any? = null
    /**
     * The model's hashCode serves as the impression id, so models with equal hash codes share one
     * id; with no model bound it is NO_ID, which is -1.
     */
    override fun getImpressionId(): Int {
        return model?.hashCode() ?: RecyclerView.NO_ID.toInt()
    }

    /**
     * The model is stored before the click listener is rewired, because bindClickListener reads
     * it.
     */
    override fun bind(model: Any?) {
        this.model = model
        bindClickListener()
    }

    private fun logItemRect(): Rect {
        val rect = Rect()
        val point = Point()
        val tag = getImpressionId()
        itemView.getGlobalVisibleRect(rect, point)
        Timber.d("Content Rect: %d | %s | %s", tag, point, rect)
        return rect
    }

    /**
     * A detached item has no parent rect, which makes the visible fraction 0.
     */
    private fun logParentRect(): Rect? {
        if (itemView.parent == null) {
            return null
        }
        val rect = Rect()
        val point = Point()
        val tag = getImpressionId()
        (itemView.parent as View).getGlobalVisibleRect(rect, point)
        Timber.d("RecyclerView Rect: %d | %s | %s", tag, point, rect)
        return rect
    }

    private fun getTrackingUrls(): List<String> {
        // A null model, a model that is not a TimelineUiModel, or a null tracking list all give an
        // empty list.
        return (model as? TimelineUiModel)?.visibilityTracking ?: emptyList()
    }

    private fun pingTrackingUrls() {
        // Each URL is pinged once per call through the application's shared ping client, with no
        // de-duplication.
        getTrackingUrls().forEach {
            NetworkUtils.pingUrl(
                BaseApplication.getInstance().okHttpClientForPing, it
            )
        }
    }

    private fun bindClickListener() {
        (model as? TimelineUiModel)?.let { value ->
            if (value.isItemClickable) {
                // layoutPosition is read when the click happens, not at bind time, so it gives the
                // item's current position.
                itemView.setOnClickListener { listener?.onItemClick(it, value, layoutPosition) }
            } else {
                // A model that is not a TimelineUiModel skips this block entirely and leaves
                // whatever click listener the view already had.
                itemView.setOnClickListener(null)
                itemView.isClickable = false
            }

        }
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // This cast requires the item to sit directly inside a RecyclerView when it is attached.
        visibilityListener?.onItemAttached(this, itemView.parent as RecyclerView)
    }

    override fun onViewDetached() {
        super.onViewDetached()
        visibilityListener?.onItemDetached(this)
    }

    protected fun getItemContext(): Context {
        return context
    }

    override fun setImpressionListener(listener: ImpressionListener?) {
        visibilityListener = listener
    }

    override fun setVisible(visible: Boolean, visibilityThreshold: Float) {
        // Tracking URLs are only pinged for the default threshold of one half
        if (!visible || visibilityThreshold != 0.5f) {
            return
        }

        if (getTrackingUrls().isNotEmpty()) {
            Timber.tag("OVIA_TRACKER")
                .d("Default Visibility Threshold: pinging URLs")
            pingTrackingUrls()
        } else {
            Timber.tag("OVIA_TRACKER")
                .d("Default Visibility Threshold: no URLs to ping")
        }
    }

    /**
     * The visible area is taken from the item's own global visible rect. Each logItemRect call
     * recomputes and logs it. For example, a 1080x300 visible rect on a 1080x600 view gives 0.5,
     * and no overlap with the parent gives 0.
     */
    private fun computeVisibleFraction(): Float {

        val parentRect = logParentRect() ?: return 0f

        val fraction = if (
            parentRect.contains(
                logItemRect()
            ) || parentRect.intersect(
                logItemRect()
            )
        ) {

            val visibleArea = (logItemRect().height() * logItemRect().width()).toFloat()
            val itemArea = (itemView.width * itemView.height).toFloat()

            // A view with zero area counts as fully visible, which avoids dividing by zero.
            if (itemArea > 0) {
                visibleArea / itemArea
            } else {
                1f
            }
        } else {
            0f
        }

        return fraction
    }

    override fun getVisibilityFraction(): Float {
        return computeVisibleFraction()
    }
}
