/*
 * Sends each string edit for one child to the view model's updateField, with the child bound at
 * construction.
 */
package com.britezo.parenting.ui.onboarding.addchildren

internal class FieldChangeHandler(
    private val fragment: BaseAddChildrenFragment,
    private val child: ChildFormState
) : (String) -> Unit {
    override fun invoke(value: String) = onFieldChanged(value)
    private fun onFieldChanged(value: String) {
        fragment.viewModel.updateField(child, value)
    }
}
