/*
 * Supplies CreationExtras from the producer if one is given, else from the owner's default extras,
 * else CreationExtras.Empty. lazyOwner is resolved only when producer is null.
 */
package com.britezo.parenting.ui.onboarding.addchildren

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider(
    private val producer: (() -> CreationExtras)?,
    private val lazyOwner: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras =
        producer?.invoke() ?: (lazyOwner.value as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelCreationExtras ?: CreationExtras.Empty
}
