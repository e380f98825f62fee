/*
 * Wraps the view model's clearErrors as a no-argument callback for a form row.
 */
package com.britezo.parenting.ui.onboarding.addchildren

internal class ClearErrorsAction(
    private val fragment: BaseAddChildrenFragment
) : () -> Unit {
    override fun invoke() = clearErrors()
    private fun clearErrors() {
        fragment.viewModel.clearErrors()
    }
}
