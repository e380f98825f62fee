/*
 * Refreshes the summary labels only when errors exist; otherwise the previous list is kept.
 */
package com.britezo.parenting.ui.onboarding.addchildren

import androidx.compose.runtime.MutableState

internal fun summaryErrorsEffect(
    model: ChildListState,
    fragment: BaseAddChildrenFragment,
    summaryErrors: MutableState<List<String>>
) {
    if (model.hasErrors) {
        summaryErrors.value = fragment.buildChildLabelsFor(model.children)
    }
}
