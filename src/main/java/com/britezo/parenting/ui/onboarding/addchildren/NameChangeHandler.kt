/*
 * Sends each edit to one child's name to the view model's updateName, with the child captured when
 * the handler is built.
 */
package com.britezo.parenting.ui.onboarding.addchildren

internal class NameChangeHandler(
    private val fragment: BaseAddChildrenFragment,
    private val child: ChildFormState
) : (String) -> Unit {
    override fun invoke(value: String) = onNameChanged(value)
    private fun onNameChanged(value: String) {
        fragment.viewModel.updateName(child, value)
    }
}
