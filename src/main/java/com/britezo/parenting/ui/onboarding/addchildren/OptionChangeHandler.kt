/*
 * Passes a RelationshipType picked for one child to the view model's updateOption, so the row can
 * take it as a plain callback.
 */
package com.britezo.parenting.ui.onboarding.addchildren

import model.RelationshipType

internal class OptionChangeHandler(
    private val fragment: BaseAddChildrenFragment,
    private val child: ChildFormState
) : (RelationshipType) -> Unit {
    override fun invoke(value: RelationshipType) = onOptionChanged(value)
    private fun onOptionChanged(value: RelationshipType) {
        fragment.viewModel.updateOption(child, value)
    }
}
