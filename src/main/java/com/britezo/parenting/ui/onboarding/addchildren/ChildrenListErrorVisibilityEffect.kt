/*
 * Keeps the error summary's visibility in step with the model's error flag, and also requests
 * focus while errors exist.
 */
package com.britezo.parenting.ui.onboarding.addchildren

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.runtime.MutableState

internal suspend fun errorVisibilityEffect(
    model: ChildListState,
    errorSummaryVisibleState: MutableTransitionState<Boolean>,
    errorSummaryFocusRequested: MutableState<Boolean>
) {
    if (model.hasErrors) {
        errorSummaryVisibleState.targetState = true
        errorSummaryFocusRequested.value = true
    } else {
        // When hiding, only the visibility target changes and any earlier focus request stays set.
        errorSummaryVisibleState.targetState = false
    }
}
