/*
 * Chooses the view model factory. It uses the lazy owner's default factory when the owner
 * implements HasDefaultViewModelProviderFactory and that factory is non-null. In every other case
 * it falls back to the fragment's default factory.
 */
package com.dordevan.dlp

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelProviderFactoryProducer(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        val owner = ownerDelegate.value
        return if (owner is HasDefaultViewModelProviderFactory) {
            val ownerFactory = (owner as HasDefaultViewModelProviderFactory).defaultViewModelProviderFactory
            // A null owner factory also falls back to the fragment.
            ownerFactory ?: fragment.defaultViewModelProviderFactory
        } else {
            fragment.defaultViewModelProviderFactory
        }
    }
}
