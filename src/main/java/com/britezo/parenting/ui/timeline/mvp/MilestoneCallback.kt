/*
 * Restores a saved child filter from the latest-value response. It reads the first ResponseData,
 * keeps entries with subtype 2013 and decodes each string value to a child id. The first id equal
 * to the presenter's selectedPosition becomes pendingChildId, alerts are reloaded and the filter
 * is applied. If no entry matches, the data is empty or the request fails, the selection is
 * cleared and the presenter falls back to all.
 */
package com.britezo.parenting.ui.timeline.mvp

import childfilter.ChildFilterItem
import com.britezo.ovia.data.network.CallbackAdapter
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.domain.model.Data
import com.britezo.ovia.domain.model.ResponseData
import org.json.JSONException

class MilestoneCallback(private val presenter: TimelinePresenter) : CallbackAdapter<List<*>>() {

    /**
     * clearPendingSelection sets selectedPosition to -1, so the next start() skips loadLatestValue
     * and resets the filter instead.
     */
    private fun clearSelection() {
        presenter.clearPendingSelection()
        // On error just go back to all
        presenter.onClickAll()
    }

    override fun onResponseSucceeded(response: List<*>) {
        // An empty response list does nothing at all, not even clearing the selection.
        if (response.isNotEmpty()) {
            // Only the first element is read; it must be a ResponseData with non-null data,
            // otherwise the cast or the !! throws.
            val data = (response[0] as ResponseData).data!!
            if (!data.isEmpty()) {
                val categoryData = ArrayList<Data>()
                for (item in data) {
                    if (item.subtype == 2013) {
                        categoryData.add(item)
                    }
                }
                for (item in categoryData) {
                    val enc = item.stringValue
                    if (enc.isNotEmpty()) {
                        // Entries whose value cannot be decoded are skipped, and the scan moves on
                        // to the next candidate.
                        try {
                            // Make sure that these match
                            val childId = ChildFilterItem.decodeChildId(enc)
                            if (childId == presenter.selectedPosition) {
                                // pendingChildId is set before setFilter reads it back;
                                // showHeaderItems later hands it to the view and clears it.
                                presenter.pendingChildId = enc
                                presenter.reloadAlerts()
                                presenter.setFilter(presenter.pendingChildId)
                                return
                            }
                        } catch (ignore: JSONException) {
                        } catch (ignore: IllegalArgumentException) {
                        }
                    }
                }
                clearSelection()
            } else {
                clearSelection()
            }
        }
    }

    override fun onResponseFailed(restError: RestError) {
        clearSelection()
    }
}
