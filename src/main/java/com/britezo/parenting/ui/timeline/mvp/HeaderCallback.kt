/*
 * Handles the timeline header response for TimelinePresenter. Success, cancel and failure all turn
 * off the view's refresh indicator, and a non-empty success is mapped through modelListMapper and
 * passed to showHeaderItems.
 */
package com.britezo.parenting.ui.timeline.mvp

import com.britezo.ovia.data.network.CallbackAdapter
import com.britezo.ovia.data.network.RestError
import com.britezo.parenting.services.network.model.responses.TimelineHeaderResponse

class HeaderCallback(private val presenter: TimelinePresenter) : CallbackAdapter<TimelineHeaderResponse>() {

    override fun onResponseSucceeded(response: TimelineHeaderResponse) {
        presenter.view.setRefreshing(false)
        val timelineModels = response.headerItems
        // An empty header list skips mapping, so showHeaderItems is not called and nothing is
        // rebuilt.
        if (timelineModels.isNotEmpty()) {
            val timelineModel = presenter.modelListMapper.map(timelineModels)
            presenter.showHeaderItems(timelineModel.items!!)
        }
    }

    override fun onRequestCanceled() {
        presenter.view.setRefreshing(false)
    }

    override fun onResponseFailed(restError: RestError) {
        presenter.view.setRefreshing(false)
    }
}
