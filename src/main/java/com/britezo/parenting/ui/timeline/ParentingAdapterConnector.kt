/*
 * Forwards timeline view callbacks to the screen's TimelineMvpView and to the avatar
 * MediaActionsPicker. ParentingTimelineAdapter keeps this one object as its connector, as the
 * request listener of its empty-content holder and as the action contract for its header holder.
 * Most overrides are one-line delegations or queries. The card-level callbacks are empty and debug
 * mode is fixed off.
 */
package com.britezo.parenting.ui.timeline

import android.content.res.Resources
import android.view.View
import com.britezo.ovia.model.CardAction
import com.britezo.ovia.timeline.uimodel.TimelineUiModel
import com.britezo.ovia.timeline.ui.AbstractTimelineView
import com.britezo.parenting.ui.timeline.mvp.TimelineMvpView
import analytics.Analytics
import media.MediaActionsPicker

class ParentingAdapterConnector(
    private val presenter: TimelineMvpView,
    private val avatarActions: MediaActionsPicker
) : AbstractTimelineView(presenter),
    TimelineViewContract {

    override fun showContent() {
        presenter.hideProgress()
    }

    override fun hideContent() {
        presenter.onResume()
    }

    override fun onScrollToTop() {
        // While the presenter reports isEmpty, both picker calls are skipped, so an empty timeline
        // neither dismisses nor opens the avatar picker.
        if (presenter.isEmpty) return

        avatarActions.dismissPicker()
    }

    override fun onLoaded() {
        presenter.showProgress()
    }

    override fun isAttached(): Boolean {
        return presenter.isLoading
    }

    override fun onRefresh() {
        if (presenter.isEmpty) return

        // The event is logged only when the picker will actually open.
        Analytics.logEvent("TimelineMainPhotoTapped")
        avatarActions.showPicker()
    }

    override fun isEmpty(): Boolean {
        return presenter.hasMore()
    }

    // Card taps, footer actions and accessibility actions of the parenting timeline go to the
    // item presenter ParentingTimelineAdapter gives its item holders, not to this connector.
    override fun onCardClick(view: View, model: TimelineUiModel, position: Int) {}

    override fun onCardAction(resources: Resources, model: TimelineUiModel, action: CardAction, position: Int) {}

    override fun onAccessibilityAction(model: TimelineUiModel) {}

    override fun isDebugEnabled(): Boolean = false

    override fun bindView(milestoneView: View) {
        // getLocationOnScreen fills index 0 with x and index 1 with y. The presenter then gets the
        // milestone view's on-screen origin followed by its height and width.
        val location = IntArray(2)
        milestoneView.getLocationOnScreen(location)
        presenter.updateRange(location, milestoneView.height, milestoneView.width)
    }
}
