/*
 * Flags that a child should take focus, then animates the list to the index that equals the
 * current child count.
 */
package com.britezo.parenting.ui.onboarding.addchildren

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal suspend fun focusLastChildEffect(
    shouldFocus: MutableState<Boolean>,
    model: ChildListState,
    listState: LazyListState,
    focusOnIndex: MutableIntState
) {
    shouldFocus.value = true
    // For example, three children give index 3.
    focusOnIndex.intValue = model.children.size
    listState.animateScrollToItem(focusOnIndex.intValue)
}
