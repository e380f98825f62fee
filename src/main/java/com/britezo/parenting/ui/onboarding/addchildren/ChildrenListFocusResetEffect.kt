/*
 * Resets the focus target to -1 whenever no focus is pending.
 */
package com.britezo.parenting.ui.onboarding.addchildren

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal fun focusResetEffect(shouldFocus: MutableState<Boolean>, focusOnIndex: MutableIntState) {
    if (!shouldFocus.value) {
        focusOnIndex.intValue = -1
    }
}
