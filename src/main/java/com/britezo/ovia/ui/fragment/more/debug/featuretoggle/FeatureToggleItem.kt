package com.britezo.ovia.ui.fragment.more.debug.featuretoggle

import androidx.compose.runtime.Stable
import androidx.compose.runtime.mutableStateOf

/**
 * Holds one switch's label, callback and checked flag. The flag is Compose state, so readers
 * recompose whenever it changes.
 */
@Stable
class FeatureToggleItem(
    val text: String,
    initialIsChecked: Boolean,
    val onCheckChanged: (isChecked: Boolean) -> Unit
) {

    private val checkedState = mutableStateOf(initialIsChecked)
    var isChecked: Boolean
        get() = checkedState.value
        set(value) {
            checkedState.value = value
        }
}
