/*
 * Chooses the factory that builds view models. It uses the lazily resolved owner's default factory
 * when the owner provides one, and otherwise the fragment's own default factory.
 */
package com.britezo.parenting.ui.fragments.addentry

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Provides the owner's default factory, falling back to the fragment's one.
 */
class AddEntryFragmentInlinedViewModels5(
    private val thisViewModels: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // This reads ownerDelegate.value, so every call depends on the owner lazy resolving
        // successfully.
        return (ownerDelegate.value.let { owner ->
            if (owner is HasDefaultViewModelProviderFactory) {
                owner.defaultViewModelProviderFactory
            } else {
                // Returning null here makes the elvis below fall through to the fragment's
                // factory.
                null
            }
        }) ?: thisViewModels.defaultViewModelProviderFactory
    }
}
