/*
 * Draws one user activity row per lazy list index. It picks the activity at that position and
 * renders it through userActivityItem, with the fragment as receiver scope, the shared focus
 * requester and the item scope's placement animation.
 */
package com.britezo.parenting.ui.fragments.entrydetails

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester

import com.britezo.parenting.services.network.model.UserActivity

// Renders the user activity at the given list index with item animation.
class EntryDetailsUserActivityContent(
    val items: List<UserActivity>,
    val fragment: EntryDetailsFragment,
    val focusRequester: FocusRequester
) : @Composable (LazyItemScope, Int) -> Unit {


    @Composable
    override fun invoke(entryDetails: LazyItemScope, int: Int) {

        val userActivity = items[int]
        with(fragment) {
            // Every row this object renders gets the same focusRequester instance.
            userActivity.userActivityItem(
                userActivityFocusRequester = focusRequester,
                modifier = with(entryDetails) { Modifier.animateItem() }
            )
        }
    }
}
