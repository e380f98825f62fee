/*
 * Starts coroutines in scope that collect the shared view model's search and plus click events,
 * logging an analytics event and opening the matching fragment by name for each.
 */
package com.dordevan.community.ui

import analytics.Analytics as FbAnalyticsManager
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Attach home event collectors after the view is created. */
internal fun launchEventCollectors( // NOSONAR kotlin:S107
    fragment: CommunityHomeFragment,
    scope: CoroutineScope,
) {
    scope.launch {
        fragment.sharedViewModel().searchClickEvents().collect {
            FbAnalyticsManager.logEvent("CommunitySearchView")

            // requireContext throws if the fragment is detached when an event arrives.
            BaseFragmentHolderActivity.startFragment(fragment.requireContext(), "CommunitySearchFragment")
        }
    }

    // This needs its own launch, since collect suspends until its flow completes.
    scope.launch {
        fragment.sharedViewModel().plusClickEvents().collect {
            FbAnalyticsManager.logEvent("CommunityPlusTapped")

            BaseFragmentHolderActivity.startFragment(fragment.requireContext(), "CommunityAudienceFragment")
        }
    }
}
