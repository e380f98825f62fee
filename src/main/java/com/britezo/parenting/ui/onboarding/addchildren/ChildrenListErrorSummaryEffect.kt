/*
 * Runs only when the model reports errors: it fills the summary with the fragment's labels for the
 * children, scrolls to the top, then shows the summary and asks for its focus.
 */
package com.britezo.parenting.ui.onboarding.addchildren

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

internal suspend fun errorSummaryEffect(
    model: ChildListState,
    fragment: BaseAddChildrenFragment,
    listState: LazyListState,
    errorSummaryVisibleState: MutableTransitionState<Boolean>,
    errorSummaryFocusRequested: MutableState<Boolean>,
    summaryErrors: MutableState<List<String>>
) {
    if (model.hasErrors) {
        summaryErrors.value = fragment.buildChildLabelsFor(model.children)
        // This call suspends until the scroll animation ends, so the summary is shown and focused
        // only afterwards.
        listState.animateScrollToItem(0)
        errorSummaryVisibleState.targetState = true
        errorSummaryFocusRequested.value = true
    }
}
