/*
 * Picks the ViewModelProvider.Factory for a fragment's ViewModel lookup. It uses the store owner's
 * default factory when the owner has one and the fragment's own default otherwise.
 */
package com.dordevan.wallet

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

private class ViewModelFactoryProducer(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory =
        ownerDelegate.value.let { owner ->
            if (owner is HasDefaultViewModelProviderFactory) {
                owner.defaultViewModelProviderFactory
            } else {
                // A null here sends the lookup to the fragment's default factory below.
                null
            }
        } ?: fragment.defaultViewModelProviderFactory
}
