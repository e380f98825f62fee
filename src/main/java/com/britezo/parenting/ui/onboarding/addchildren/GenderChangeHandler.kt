/*
 * Turns a Gender chosen for one child into a call to the view model's updateGender, so the row can
 * take it as a plain callback.
 */
package com.britezo.parenting.ui.onboarding.addchildren

import com.britezo.parenting.ui.onboarding.enums.Gender

internal class GenderChangeHandler(
    private val fragment: BaseAddChildrenFragment,
    private val child: ChildFormState
) : (Gender) -> Unit {
    override fun invoke(value: Gender) = onGenderChanged(value)
    private fun onGenderChanged(value: Gender) {
        fragment.viewModel.updateGender(child, value)
    }
}
