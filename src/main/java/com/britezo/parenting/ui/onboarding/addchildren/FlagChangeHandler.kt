/*
 * Sends each Boolean change for one child to the view model's updateFlag, with the child bound at
 * construction.
 */
package com.britezo.parenting.ui.onboarding.addchildren

internal class FlagChangeHandler(
    private val fragment: BaseAddChildrenFragment,
    private val child: ChildFormState
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) = onFlagChanged(value)
    private fun onFlagChanged(value: Boolean) {
        fragment.viewModel.updateFlag(child, value)
    }
}
