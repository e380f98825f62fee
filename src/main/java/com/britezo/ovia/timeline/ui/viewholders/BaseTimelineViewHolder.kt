package com.britezo.ovia.timeline.ui.viewholders

import android.view.View
import app.ui.viewholder.BaseViewHolder

abstract class BaseTimelineViewHolder(
    itemView: View,
) : BaseViewHolder(itemView) {



    /**
     * These hooks default to doing nothing. Subclasses override only the ones they need.
     */
    open fun onViewAttached() {
    }

    open fun onViewDetached() {
    }

    open fun onViewRecycled() {
    }

    /**
     * Called by the timeline adapter after every bind of this holder.
     */
    open fun bindComplete() {
    }



}
