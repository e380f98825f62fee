/*
 * Returns the view model store of the lazily resolved owner, which is created on the first call.
 */
package com.britezo.parenting.ui.onboarding.addchildren

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(
    private val lazyOwner: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = lazyOwner.value.viewModelStore
}
