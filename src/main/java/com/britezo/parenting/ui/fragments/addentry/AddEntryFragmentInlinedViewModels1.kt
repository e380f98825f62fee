package com.britezo.parenting.ui.fragments.addentry

import androidx.fragment.app.Fragment

/**
 * Supplies the fragment itself as the owner of its view models.
 */
class AddEntryFragmentInlinedViewModels1(private val thisViewModels: Fragment) : () -> Fragment {
    /**
     * Returns the same fragment on every call, so the owner never changes.
     */
    override fun invoke(): Fragment = thisViewModels
}
