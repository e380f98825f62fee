/*
 * Works out the creation extras used when building a view model. It takes the producer's result
 * when a producer was supplied. Otherwise it asks the lazily resolved owner for its default
 * extras, or uses empty extras if the owner offers none.
 */
package com.britezo.parenting.ui.fragments.addentry

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Provides creation extras from the given producer, falling back to the owner's defaults.
 */
class AddEntryFragmentInlinedViewModels4(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // The producer returns a non-null value, so the elvis branch runs, and the lazy owner is
        // read, only when no producer was passed.
        return extrasProducer?.invoke()
            ?: (ownerDelegate.value.let { owner ->
            if (owner is HasDefaultViewModelProviderFactory) {
                owner.defaultViewModelCreationExtras
            } else {
                // Owners without a default factory contribute no extras at all.
                CreationExtras.Empty
            }
        })
    }
}
