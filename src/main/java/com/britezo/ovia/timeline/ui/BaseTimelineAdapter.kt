/*
 * Adapts a timeline to a RecyclerView as a header row, an optional alerts pager row, one error or
 * empty-state row, the item rows and an optional loading footer. Row positions are not stored;
 * getItemCount, getItemViewType and getItem each derive them from the flags, the alerts list and
 * the item list, so every state change must flip its flag and send its notify call in a matched
 * order. Subclasses create and bind the header, item and empty-state rows. A visibility scroll
 * listener and an impression tracker are added when the adapter attaches to its recycler view and
 * removed when it detaches, and onStart and onStop switch impression tracking on and off.
 */
package com.britezo.ovia.timeline.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.AdapterView
import androidx.recyclerview.widget.RecyclerView
import app.model.options.AlertStateTracker
import app.model.options.TimelineListener
import app.resources.ColorRes
import app.timeline.holders.DefaultTimelineViewHolder
import app.timeline.holders.PrimaryEmptyContentViewHolder
import app.timeline.holders.SecondaryEmptyContentViewHolder
import com.dordevan.media.ui.ExoPlayerRecyclerView
import com.britezo.ovia.timeline.datasource.TimelineAlert
import com.britezo.ovia.timeline.mvp.TimelineItemListener
import com.britezo.ovia.timeline.ui.viewholders.BaseTimelineViewHolder
import com.britezo.ovia.timeline.ui.viewholders.TimelineItemViewHolder
import com.britezo.ovia.timeline.ui.viewholders.TimelinePagerViewHolder
import com.britezo.ovia.timeline.uimodel.TimelineUiModel
import com.britezo.ovia.timeline.util.TimelineAlertListener
import com.britezo.ovia.ui.fragment.more.debug.featuretoggle.FeatureToggleStore
import errordialog.ErrorMessageFactory
import visibility.VisibilityTracker
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * Row layout: header at 0, then the alerts row at headerCount when alerts exist, then an error or
 * empty-state row, then the items, then the loading footer last.
 */
abstract class BaseTimelineAdapter protected constructor(
    protected val itemListener: TimelineItemListener,
    private val featureToggle: FeatureToggleStore
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        // Fixed view types for the non-item rows; item rows use the model's own view type
        private const val VIEW_TYPE_HEADER = -1
        private const val VIEW_TYPE_FOOTER = -2
        private const val VIEW_TYPE_ERROR = -3
        private const val VIEW_TYPE_EMPTY_STATE = -4
        private const val VIEW_TYPE_ALERTS = -5
    }

    /**
     * One threshold pair is given; the listener is attached to each holder after binding and
     * refreshed after every setItems call.
     */
    private val scrollListener = VisibilityScrollListener(
        listOf(
            VisibilityScrollListener.VisibilityThreshold.of(0.5f, 0.3f)
        )
    )

    /**
     * Added as a scroll listener on attach, told of every holder attach and detach, and started or
     * stopped by onStart and onStop.
     */
    private val impressionTracker = VisibilityTracker()

    /**
     * Stamped by setItems on a replace or when filling an empty list.
     */
    private var lastRefreshTime: String? = null

    /**
     * Set only while attached, so recyclerView returns null before onAttachedToRecyclerView and
     * after onDetachedFromRecyclerView.
     */
    private var _recyclerView: ExoPlayerRecyclerView? = null
    val recyclerView: ExoPlayerRecyclerView?
        get() = _recyclerView

    /**
     * Null until setAlerts or updateAlerts runs; null and empty both mean there is no alerts row.
     */
    private var alerts: MutableList<TimelineAlert>? = null

    private val items: MutableList<TimelineUiModel> = ArrayList()

    /**
     * Receives pager state from setAlerts, updateAlerts and removeAlert, and is handed to the
     * pager holder on each alerts bind.
     */
    private val stateTracker = AlertStateTracker()

    private var showLoading = false
    private var hasEmptyState: Boolean = false
    private var hasError: Boolean = false

    private var clickListener: TimelineListener? = null

    /**
     * Returns the size of items; the alerts list is not counted.
     */
    val alertCount: Int
        get() = items.size

    /**
     * With alerts the error row sits at 1 + 1 = 2, without them at 1; with no error it is
     * INVALID_POSITION (-1), which matches no row. If both error and empty flags were set they
     * would share this position and getItemViewType would report the error type, since it checks
     * that first.
     */
    private val errorPosition: Int
        get() = if (hasError) headerCount + (if (isAlertsEmpty) 0 else 1) else AdapterView.INVALID_POSITION

    private val emptyStatePosition: Int
        get() = if (hasEmptyState) headerCount + (if (isAlertsEmpty) 0 else 1) else AdapterView.INVALID_POSITION

    val isAlertsEmpty: Boolean
        get() = alerts.isNullOrEmpty()

    val isItemsEmpty: Boolean
        get() = items.isEmpty()

    val isLoadingVisible: Boolean
        get() = showLoading

    val headerCount: Int
        get() = 1

    /**
     * Returns the ids of the alerts that come before currentAlert, in list order: for [a, b, c]
     * and c it gives [a.id, b.id]. Null alerts or an alert not in the list (index -1 gives an
     * empty range) yield an empty list.
     */
    fun getIdsBefore(currentAlert : TimelineAlert): List<String?>{
        val ids = mutableListOf<String?>()
        val alertIndex = alerts?.indexOf(currentAlert)
        if (alertIndex != null) {
            for (i in 0 until alertIndex) {
                ids.add(alerts!![i].id)
            }
        }
        return ids
    }

    open fun getListener(): TimelineListener? = clickListener

    val timelineUtil: TimelineAlertListener
        get() = itemListener

    /**
     * headerCount - 1 is 0, the header row.
     */
    fun notifyHeaderChanged() {
        notifyItemChanged(headerCount - 1)
    }

    /**
     * Drops the error and empty-state rows first, then shows the footer when loading or when there
     * are no items. Passing false never hides an existing footer; hideLoadingFooter does that.
     */
    fun setLoading(loading: Boolean) {
        removeErrorState()
        removeEmptyState()
        if (loading || isItemsEmpty) {
            showLoadingFooter()
        }
    }

    /**
     * Each existing item whose dateSimple matches any incoming model's date is dropped, so the
     * incoming page replaces it. The index advances only when nothing was removed, because a
     * removal shifts the next item into slot i. Example: dates [d1, d2, d3] with incoming {d2}
     * leave [d1, d3].
     */
    private fun removeDuplicates(list: List<TimelineUiModel>) {
        val newList: Set<Any> = list.collectDates()
        var i = 0
        while (i < items.size) {
            if (newList.contains(items[i].backendFields.dateSimple)) {
                items.remove(items[i])
            } else {
                i++
            }
        }
    }

    /**
     * The dates go into a hash set sized to the list so each lookup in removeDuplicates is
     * constant time.
     */
    private fun List<TimelineUiModel>.collectDates(): Set<Any> {
        val dates: MutableSet<Any> = HashSet(size)
        for (model in this) {
            dates.add(model.backendFields.dateSimple)
        }
        return dates
    }

    /**
     * Calling this while the row is already shown does nothing.
     */
    fun showEmptyState() {
        if (hasEmptyState) {
            return
        }
        // The flag is set first so emptyStatePosition resolves to the row's position rather than
        // INVALID_POSITION.
        hasEmptyState = true
        val position = emptyStatePosition
        notifyItemInserted(position)
    }

    private fun removeEmptyState() {
        if (hasEmptyState) {
            // The removal is notified before the flag is cleared, because clearing it turns
            // emptyStatePosition into INVALID_POSITION.
            notifyItemRemoved(emptyStatePosition)
            hasEmptyState = false
        }
    }

    private fun removeErrorState() {
        if (hasError) {
            // Notified before clearing the flag for the same reason: errorPosition becomes
            // INVALID_POSITION once hasError is false.
            notifyItemRemoved(errorPosition)
            hasError = false
        }
    }

    private fun showLoadingFooter() {
        if (showLoading) {
            return
        }
        // The flag is set first so itemCount already counts the footer and itemCount - 1 is the
        // new footer's position.
        showLoading = true
        notifyItemInserted(itemCount - 1)
    }

    fun hideLoadingFooter() {
        if (!showLoading) {
            return
        }
        // Notified while the flag is still set, so itemCount - 1 still points at the footer.
        notifyItemRemoved(itemCount - 1)
        showLoading = false
    }

    /**
     * Dispatches on the row's view type: the footer binds nothing, and the empty-state row gets
     * the last item, or null when there are none. Every row then gets bindComplete and is attached
     * to the scroll listener.
     */
    open fun bindHolder(holder: BaseTimelineViewHolder, position: Int) {
        when (getItemViewType(position)) {
            VIEW_TYPE_FOOTER -> bindEmptyHolder()
            VIEW_TYPE_HEADER -> bindHeaderHolder(holder, clickListener)
            VIEW_TYPE_ERROR -> bindErrorHolder(holder)
            VIEW_TYPE_ALERTS -> bindAlertsHolder(holder)
            VIEW_TYPE_EMPTY_STATE -> {
                val lastItem = if (items.isNotEmpty()) items[items.size - 1] else null
                bindLastItem(holder, lastItem)
            }
            else ->
                holder.bind(getItem(position))
        }
        holder.bindComplete()
        scrollListener.attachToItem(holder)
    }

    /**
     * Subtracts the header and, when present, the alerts row: with alerts, position 3 maps to
     * index 1. Positions outside the item list, such as the footer, give null.
     */
    open fun getItem(position: Int): TimelineUiModel? {
        var adapterPosition = position - 1
        if (!isAlertsEmpty) {
            adapterPosition--
        }
        return if (items.isNotEmpty() && adapterPosition in items.indices) {
            items[adapterPosition]
        } else null
    }

    fun onStart(){
        impressionTracker.startTracking()
    }

    fun onStop(){
        impressionTracker.stopTracking()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseTimelineViewHolder {
        return when (viewType) {
            VIEW_TYPE_HEADER -> createHeaderHolder(parent)
            VIEW_TYPE_ERROR -> createErrorHolder(parent)
            VIEW_TYPE_ALERTS -> createAlertsHolder(parent)
            // The empty-state row uses the holder from createLoadingHolder, which subclasses may
            // override.
            VIEW_TYPE_EMPTY_STATE -> createLoadingHolder(parent)
            VIEW_TYPE_FOOTER -> createFooterHolder(parent)
            else -> createItemHolder(parent, viewType)
        }
    }

    /**
     * Every holder from onCreateViewHolder is a BaseTimelineViewHolder, so these casts hold for
     * holders this adapter created.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = bindHolder(holder as BaseTimelineViewHolder, position)

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) = onHolderAttached(holder as BaseTimelineViewHolder)

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) = onHolderDetached(holder as BaseTimelineViewHolder)

    open fun onHolderAttached(holder: BaseTimelineViewHolder){
        super.onViewAttachedToWindow(holder)
        // Each attach asks the impression tracker to recheck visibility in the current recycler
        // view, which is null while detached.
        impressionTracker.trackScrollVisibility(recyclerView, "adapter")
        holder.onViewAttached()
    }

    open fun onHolderDetached(holder: BaseTimelineViewHolder){
        super.onViewDetachedFromWindow(holder)
        impressionTracker.onViewHolderDetached(holder)
        holder.onViewDetached()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Requires an ExoPlayerRecyclerView; any other RecyclerView fails this cast.
        _recyclerView = recyclerView as ExoPlayerRecyclerView
        recyclerView.addOnScrollListener(scrollListener)
        recyclerView.addOnScrollListener(impressionTracker)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        _recyclerView = null
        // Removing both listeners here keeps a later reattach from registering them twice.
        recyclerView.removeOnScrollListener(scrollListener)
        recyclerView.removeOnScrollListener(impressionTracker)
        super.onDetachedFromRecyclerView(recyclerView)
    }

    private fun bindAlertsHolder(holder: RecyclerView.ViewHolder) {
        val alertsHolder = holder as TimelinePagerViewHolder
        // The pager receives the tracker before the reset, so state set by setAlerts, updateAlerts
        // or removeAlert is still in it when setPagerState runs; the reset then clears it before
        // the alerts are bound.
        alertsHolder.setPagerState(stateTracker)
        stateTracker.reset()
        alertsHolder.bind(alerts)
    }

    private fun bindErrorHolder(holder: RecyclerView.ViewHolder) {
        val errorHolder = holder as SecondaryEmptyContentViewHolder
        val context = errorHolder.itemView.context
        errorHolder.setError(ErrorMessageFactory.create(context))
        // The error message is built from the row's own context, and itemListener becomes the
        // holder's request listener.
        errorHolder.setRequestListener(itemListener)
    }

    private fun bindEmptyHolder() {}

    private fun createAlertsHolder(group: ViewGroup): BaseTimelineViewHolder {
        val inflater = LayoutInflater.from(group.context)
        val view = inflater.inflate(ColorRes.alertsLayout, group, false)
        // The toggle is read when the holder is created, so a change affects only pager holders
        // created afterwards.
        val isRefreshable = featureToggle.isPrimaryEnabled()
        return TimelinePagerViewHolder(view, this, isRefreshable)
    }

    private fun createErrorHolder(group: ViewGroup): BaseTimelineViewHolder {
        val inflater = LayoutInflater.from(group.context)
        val view = inflater.inflate(ColorRes.errorLayout, group, false)
        return SecondaryEmptyContentViewHolder(view)
    }

    private fun createFooterHolder(group: ViewGroup): BaseTimelineViewHolder {
        val inflater = LayoutInflater.from(group.context)
        val view = inflater.inflate(ColorRes.footerLayout, group, false)
        return DefaultTimelineViewHolder(view)
    }

    /**
     * Binds the empty-state row; lastItem is null when the item list is empty.
     */
    protected abstract fun bindLastItem(holder: RecyclerView.ViewHolder, lastItem: TimelineUiModel?)

    protected open fun bindHeaderHolder(
        holder: RecyclerView.ViewHolder,
        listener: TimelineListener?
    ) {
        val headerHolder = holder as TimelineItemViewHolder
        headerHolder.bind(listener)
    }

    protected abstract fun createHeaderHolder(parent: ViewGroup): BaseTimelineViewHolder

    protected abstract fun createItemHolder(
        parent: ViewGroup,
        itemViewType: Int
    ): BaseTimelineViewHolder

    protected open fun createLoadingHolder(parent: ViewGroup): BaseTimelineViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(ColorRes.loadingLayout, parent, false)
        return PrimaryEmptyContentViewHolder(view)
    }

    /**
     * Adds 1 for the header only; the alerts row is not counted, and an item not in the list
     * yields 0.
     */
    fun getPosition(data: TimelineUiModel): Int {
        return items.indexOf(data) + 1
    }

    /**
     * Example: five items, alerts present and the footer showing give 1 + 5 + 1 + 1 = 8. The error
     * and empty-state rows share one slot.
     */
    override fun getItemCount(): Int {
        var size = items.size + 1
        if (!isAlertsEmpty) {
            size++
        }
        if (hasError || hasEmptyState) {
            size++
        }
        if (showLoading) {
            size++
        }
        return size
    }

    /**
     * Checks run in a fixed order: header, error, empty state, alerts, footer, then the item's own
     * type. With alerts and an empty state, position 1 is alerts and 2 is the empty row. A
     * position with no item falls back to the footer type.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return VIEW_TYPE_HEADER
        }
        // The error and empty-state rows follow the alerts row when alerts exist.
        if (position == errorPosition) {
            return VIEW_TYPE_ERROR
        }
        if (position == emptyStatePosition) {
            return VIEW_TYPE_EMPTY_STATE
        }
        if (!isAlertsEmpty && position == headerCount) {
            return VIEW_TYPE_ALERTS
        }
        if (showLoading && position == itemCount - 1) {
            return VIEW_TYPE_FOOTER
        }
        val item = getItem(position)
        return item?.viewType ?: VIEW_TYPE_FOOTER
    }

    /**
     * Does nothing when alerts is null or the alert is absent. Removing the last alert removes the
     * whole pager row; otherwise the tracker gets the removed index and the animate flag, and the
     * row is rebound. getChildAt counts laid-out child views, not adapter positions.
     */
    fun removeAlert(alert: TimelineAlert, animate: Boolean) {
        if (alerts != null) {
            val index = alerts!!.indexOf(alert)
            if (index >= 0) {
                alerts!!.removeAt(index)
                if (alerts!!.isEmpty()) {
                    val alertListPosition = headerCount
                    notifyItemRemoved(alertListPosition)
                    val alertText = _recyclerView?.getChildAt(alertListPosition + 1)
                    alertText?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                } else {
                    stateTracker.onAlertRemoved(index)
                    stateTracker.setAnimated(animate)
                    val alertListPosition = headerCount
                    notifyItemChanged(alertListPosition)
                    val alertText = _recyclerView?.getChildAt(alertListPosition)
                    alertText?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                }
            }
        }
    }

    fun removeItem(position: Int) {
        // position is an adapter position: with alerts, position 4 maps to index 2. Every row is
        // then rebound.
        val itemsBeforeAlertsHeader = if (isAlertsEmpty) 1 else 2
        items.removeAt((position - itemsBeforeAlertsHeader))
        notifyDataSetChanged()
    }

    /**
     * The list is kept by reference and the tracker state is set to 1. Four cases: non-empty to
     * non-empty rebinds the row, empty to non-empty inserts it, non-empty to empty removes it, and
     * empty to empty sends nothing.
     */
    fun setAlerts(alerts: MutableList<TimelineAlert>) {
        val oldAlertsEmpty = isAlertsEmpty
        this.alerts = alerts
        stateTracker.setState(1)
        if (!alerts.isEmpty()) {
            if (!oldAlertsEmpty) {
                notifyItemChanged(headerCount)
            } else {
                notifyItemInserted(headerCount)
            }
        } else if (!oldAlertsEmpty) {
            notifyItemRemoved(headerCount)
        }
    }

    /**
     * The header gets this listener on its next bind, for example after notifyHeaderChanged.
     */
    fun setListener(listener: TimelineListener?) {
        clickListener = listener
    }

    /**
     * A replace clears the list before adding. An append first drops existing items that share a
     * date with the incoming list, then adds the list at the end. A null list adds nothing, but
     * the empty-state check and full rebind still run.
     */
    fun setItems(list: List<TimelineUiModel>?, replace: Boolean) {
        if (replace || items.isEmpty()) {
            lastRefreshTime = LocalDateTime.now()
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
        }
        if (replace) {
            items.clear()
        }
        if (list != null) {
            if (!replace) {
                removeDuplicates(list)
            }
            items.addAll(list)
        }
        // An empty result after merging shows the empty-state row; otherwise any empty row is
        // removed. Either way every row is rebound, as a page or a replace may change the item
        // count and move any item.
        if (items.isEmpty()) {
            showEmptyState()
        } else {
            removeEmptyState()
        }
        notifyDataSetChanged()
        scrollListener.refresh2()
    }

    /**
     * Keeps the alerts before currentAlert and replaces it and all that follow with the incoming
     * list: [a, b, c] with b and [x, y] becomes [a, x, y]. If currentAlert is absent, its index is
     * -1 and nothing is kept, so the alerts become the incoming list. An empty incoming list
     * removes currentAlert without animation.
     */
    fun updateAlerts(currentAlert: TimelineAlert, alerts: MutableList<TimelineAlert>) {
        // When there are no alerts yet, an empty list is adopted first, so the index below is
        // looked up in it and the incoming list is inserted whole as the new alerts row.
        if (this.alerts == null) {
            setAlerts(ArrayList())
        }
        val index = this.alerts!!.indexOf(currentAlert)
        val isOldAlersEmpty = isAlertsEmpty
        val isNewAlersEmpty = alerts.isEmpty()
        if (!isNewAlersEmpty) {
            if (!isOldAlersEmpty) {
                val newAlerts = ArrayList<TimelineAlert>()
                for (i in 0 until index) {
                    newAlerts.add(this.alerts!![i])
                }
                newAlerts.addAll(alerts)
                this.alerts!!.clear()
                this.alerts!!.addAll(newAlerts)
                stateTracker.setState(1)
                notifyItemChanged(headerCount)
            } else {
                this.alerts = alerts
                // A freshly inserted row sets the tracker state to 0, while the rebind above sets
                // it to 1.
                stateTracker.setState(0)
                notifyItemInserted(headerCount)
            }
        } else {
            removeAlert(currentAlert, false)
        }
    }
}
