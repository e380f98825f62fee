package com.dordevan.community.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

/** ViewModel store provider bound to the host activity. */
internal class ActivityViewModelStoreProvider( // NOSONAR kotlin:S6531,kotlin:S6517
    private val fragment: Fragment,
) : () -> ViewModelStore {
    /**
     * The activity-scoped store lets fragments of one activity share view models. Throws if the
     * fragment is detached.
     */
    override fun invoke(): ViewModelStore {
        /** ViewModel store owned by the fragment's host activity. */
        return fragment.requireActivity().viewModelStore
    }
}
