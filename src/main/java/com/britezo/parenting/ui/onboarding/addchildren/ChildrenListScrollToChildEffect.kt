/*
 * Marks the given index for focus, then suspends while the list animates to it.
 */
package com.britezo.parenting.ui.onboarding.addchildren

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal suspend fun scrollToChild(
    shouldFocusOnChild: MutableState<Boolean>,
    scrollToIndex: Int,
    listState: LazyListState,
    focusOnIndex: MutableIntState
) {
    // The focus flags are set before the scroll, so they are already in place during the
    // animation.
    shouldFocusOnChild.value = true
    focusOnIndex.intValue = scrollToIndex
    listState.animateScrollToItem(scrollToIndex)
}
