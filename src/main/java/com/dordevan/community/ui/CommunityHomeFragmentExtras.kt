/*
 * Supplies ViewModel creation extras on demand, preferring a caller-supplied producer and
 * otherwise falling back to the owner's default extras.
 */
package com.dordevan.community.ui

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal class CommunityHomeFragmentExtras(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // When a producer is given, its result is returned without resolving ownerDelegate.
        extrasProducer?.invoke()?.let { return it }
        val owner = ownerDelegate.value
        // An owner without default extras yields CreationExtras.Empty instead of null.
        return (owner as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }
}
