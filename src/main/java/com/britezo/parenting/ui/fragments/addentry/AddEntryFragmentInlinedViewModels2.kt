package com.britezo.parenting.ui.fragments.addentry

import androidx.lifecycle.ViewModelStoreOwner

/**
 * Resolves the view model store owner from the given producer.
 */
class AddEntryFragmentInlinedViewModels2(private val ownerProducer: () -> ViewModelStoreOwner) :
    () -> ViewModelStoreOwner {
    /**
     * Calls the producer on each invocation; nothing is cached at this level.
     */
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
