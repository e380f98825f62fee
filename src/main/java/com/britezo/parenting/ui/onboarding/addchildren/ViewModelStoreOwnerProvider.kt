/*
 * Calls the wrapped producer again on every call and caches nothing, so the result is whatever
 * owner the producer returns.
 */
package com.britezo.parenting.ui.onboarding.addchildren

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerProvider(
    private val producer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = producer()
}
