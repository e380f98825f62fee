/*
 * Stores the category list from a non-null categories response in the presenter's data storage;
 * other outcomes are left to CallbackAdapter.
 */
package com.britezo.parenting.ui.timeline.mvp

import com.britezo.ovia.data.network.CallbackAdapter
import com.britezo.parenting.services.network.model.ParentingCategoryResponse

class CategoriesCallback(
    private val presenter: TimelinePresenter
) : CallbackAdapter<ParentingCategoryResponse>() {

    override fun onResponseSucceeded(response: ParentingCategoryResponse?) {
        if (response != null) {
            presenter.dataStorage.storeCategories(response.categories)
        }
    }
}
