/*
 * Sends a new position value for one child to the view model's updateIndex, with the child fixed
 * at construction.
 */
package com.britezo.parenting.ui.onboarding.addchildren

internal class IndexChangeHandler(
    private val fragment: BaseAddChildrenFragment,
    private val child: ChildFormState
) : (Int) -> Unit {
    override fun invoke(pos: Int) = onIndexChanged(pos)
    private fun onIndexChanged(pos: Int) {
        fragment.viewModel.updateIndex(child, pos)
    }
}
