package com.dordevan.community.ui

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/** ViewModel store provider bound to a lazy view-model owner delegate. */
internal class OwnerViewModelStoreProvider( // NOSONAR kotlin:S6531,kotlin:S6517
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelStore {
    /**
     * Reading value resolves the owner on first call, not at construction.
     */
    override fun invoke(): ViewModelStore {
        /** ViewModel store owned by the supplied owner delegate. */
        return ownerDelegate.value.viewModelStore
    }
}
