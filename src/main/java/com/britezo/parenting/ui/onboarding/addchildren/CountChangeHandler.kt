/*
 * Sends a new integer from one child's form to the view model's updateCount, with the child fixed
 * at construction.
 */
package com.britezo.parenting.ui.onboarding.addchildren

internal class CountChangeHandler(
    private val fragment: BaseAddChildrenFragment,
    private val child: ChildFormState
) : (Int) -> Unit {
    override fun invoke(value: Int) = onCountChanged(value)
    private fun onCountChanged(value: Int) {
        fragment.viewModel.updateCount(child, value)
    }
}
