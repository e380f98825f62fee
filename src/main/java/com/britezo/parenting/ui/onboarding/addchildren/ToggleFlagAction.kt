/*
 * Flips a shared Boolean state on each call, so two calls restore the first value.
 */
package com.britezo.parenting.ui.onboarding.addchildren

import androidx.compose.runtime.MutableState

internal class ToggleFlagAction(
    private val state: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() = toggleValue()
    private fun toggleValue() {
        state.value = !state.value
    }
}
