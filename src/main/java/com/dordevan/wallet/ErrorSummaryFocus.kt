/*
 * Shows or hides an error summary according to the coverage state. While submitting, it sets the
 * summary to appear, flags that focus is wanted and scrolls the summary into view; otherwise it
 * only hides the summary.
 */
package com.dordevan.wallet

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.runtime.MutableState
import benefits.ui.CoverageState

@OptIn(ExperimentalFoundationApi::class)
suspend fun scrollToErrorSummary(
    uiModel: CoverageState,
    errorSummaryVisibleState: MutableTransitionState<Boolean>,
    errorSummaryFocusRequested: MutableState<Boolean>,
    bringIntoViewRequester: BringIntoViewRequester,
) {
    if (uiModel.submitting) {
        errorSummaryVisibleState.targetState = true
        errorSummaryFocusRequested.value = true
        // This comes last so that the visibility target and the focus flag are already set before
        // the scroll suspends.
        bringIntoViewRequester.bringIntoView()
    } else {
        // The focus flag is left unchanged when hiding.
        errorSummaryVisibleState.targetState = false
    }
}
