/*
 * Specialises the shared timeline adapter for the parenting app. It builds the header and item
 * holders, fills the trailing empty/error holder and applies the outcome of card footer actions to
 * the adapter's items. handleAction maps a deeplink's last path segment to either an in-place
 * model update or a removal, and handleActionFailure redraws a failed favorite. Model indexes from
 * getPosition are shifted by one whenever isAlertsEmpty is false. Milestone selection and count
 * are stored here and pushed to the header on each header rebind.
 */
package com.britezo.parenting.ui.timeline

import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.model.options.TimelineListener
import app.timeline.holders.PrimaryEmptyContentViewHolder
import com.britezo.ovia.model.CardAction
import com.britezo.ovia.timeline.mvp.TimelineItemListener2
import com.britezo.ovia.timeline.ui.BaseTimelineAdapter
import com.britezo.ovia.timeline.ui.viewholders.BaseTimelineViewHolder
import com.britezo.ovia.timeline.ui.viewholders.TimelineItemViewHolder
import com.britezo.ovia.timeline.uimodel.TimelineUiModel
import com.britezo.ovia.timeline.util.VideoTimelineListener
import com.britezo.ovia.ui.fragment.more.debug.featuretoggle.FeatureToggleStore
import com.britezo.ovia.ui.view.EmptyContentHolderView
import com.britezo.parenting.R
import database.ParentingDatabase
import errordialog.ServerErrorState
import errorstate.GenericErrorState
import timber.log.Timber

class ParentingTimelineAdapter(
    adapterConnector: ParentingAdapterConnector,
    private val mItemPresenter: TimelineItemListener2,
    featureToggle: FeatureToggleStore
) : BaseTimelineAdapter(adapterConnector, featureToggle) {

    /**
     * The connector is held under two interfaces: one as the empty/error holder's request
     * listener, one as the action contract passed to header holders.
     */
    private val emptyContentListener: EmptyContentHolderView.RequestListener = adapterConnector
    private val actions: TimelineViewContract = adapterConnector
    /**
     * Milestone count shown in the header; only setHeaderState changes it.
     */
    private var milestoneCount = 0
    /**
     * Stays -1 until setHeaderState selects a milestone; callers outside can read it but not set
     * it.
     */
    var selectedPosition = -1
        private set

    override fun createHeaderHolder(parent: ViewGroup): TimelineItemViewHolder {
        val groupHolder = LayoutInflater.from(parent.context)
            .inflate(R.layout.timeline_header, parent, false)

        return TimelineHeaderViewHolder(groupHolder, mItemPresenter, actions)
    }

    override fun bindLastItem(holder: RecyclerView.ViewHolder, model: TimelineUiModel?) {
        (holder as PrimaryEmptyContentViewHolder).apply {
            // With at least one stored child the server error state is shown; with none, the
            // generic one.
            setError(
                if (ParentingDatabase.getInstance().countChildren() > 0) {
                    ServerErrorState(holder.itemView.context)
                } else {
                    GenericErrorState(holder.itemView.context)
                }
            )
            setRequestListener(emptyContentListener)
        }
    }

    override fun bindHeaderHolder(
        holder: RecyclerView.ViewHolder, listener: TimelineListener?
    ) {
        (holder as? TimelineHeaderViewHolder)?.apply {
            // The as? cast lets a header holder of another type skip the milestone state, while
            // the base binding below still runs.
            setMilestoneVisibility(milestoneCount)
            setMilestoneIndex(selectedPosition)
        }

        super.bindHeaderHolder(holder, listener)
    }

    override fun createItemHolder(parent: ViewGroup, viewType: Int): BaseTimelineViewHolder {
        // Every view type gets the same Compose-based item holder, and video expansion is routed
        // to the base itemListener's showVideo.
        return ParentingTimelineItemVH.create(parent, mItemPresenter, VideoTimelineListener(itemListener::showVideo), recyclerView)
    }

    fun handleAction(action: CardAction, item: TimelineUiModel) {
        // Example: a deeplink ending in /favorite or /comment updates the matching footer action
        // in place, while /delete, /hide and /delete-for-timeline remove the card; any other
        // segment is only logged.
        when (Uri.parse(action.deeplink).lastPathSegment) {
            "delete" -> removeItem(item)
            "hide" -> removeItem(item)

            "favorite" -> {
                applyActionToModel(action, item)
            }

            "comment" -> {
                applyActionToModel(action, item)
            }

            "delete-for-timeline" -> removeItem(item)
            else -> Timber.w("Action not handled: ${Uri.parse(action.deeplink).lastPathSegment}")
        }
    }

    fun handleActionFailure(action: CardAction, item: TimelineUiModel) {
        val uri = Uri.parse(action.deeplink)

        if (uri.lastPathSegment == "favorite") {
            // A failed favorite only redraws the row so the holder rebinds from its model; an item
            // at model index 3 with alerts present redraws position 4.
            notifyItemChanged(if (isAlertsEmpty) getPosition(item) else getPosition(item) + 1)
        }

        Timber.w("Action ${uri.lastPathSegment} failed.")
    }

    /**
     * count defaults to the current milestoneCount, so a caller can move the selection without
     * repeating the count.
     */
    fun setHeaderState(position: Int, count: Int = milestoneCount) {
        selectedPosition = position
        milestoneCount = count
        notifyHeaderChanged()
    }

    private fun applyActionToModel(action: CardAction, model: TimelineUiModel) {
        val modelIndex = getPosition(model)
        // Example: model index 2 maps to adapter position 3 with alerts present, or 2 when
        // isAlertsEmpty.
        val position = if (isAlertsEmpty) modelIndex else modelIndex + 1
        // If no item exists at the shifted position, nothing is changed or redrawn.
        val timelineModel = getItem(position) ?: return

        // Only the first footer action equal to the incoming one is updated, taking its favorite
        // timestamp or comment flag; the row is redrawn even if none matched.
        timelineModel.footerActions.firstOrNull { it == action }?.let {
            if (action.deeplink.contains("favorite")) {
                it.favoriteTimestamp = action.favoriteTimestamp
            } else if (action.deeplink.contains("comment")) {
                it.hasComments = action.hasComments
            }
        }

        notifyItemChanged(position)
    }

    private fun removeItem(model: TimelineUiModel) {
        val modelIndex = getPosition(model)
        val position = if (isAlertsEmpty) modelIndex else modelIndex + 1
        // Delegates to the base removeItem(Int) overload with the alert-shifted position.
        removeItem(position)
    }
}
