package com.dordevan.branding.theme.views

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import kotlinx.collections.immutable.toImmutableList

/**
 * DropdownMenu over plain text options, as the start-conversation form calls it: selectedValue is
 * the option shown, and onSelectionChange gets the index of the option picked.
 */
@Composable
fun DropdownMenu(
    options: List<String>,
    selectedValue: String,
    label: String,
    modifier: Modifier = Modifier,
    onSelectionChange: (Int) -> Unit,
) {
    DropdownMenu(
        items = options.map { LabeledValue(it, it) }.toImmutableList(),
        value = selectedValue,
        label = label,
        modifier = modifier,
        onItemChangedListener = { picked -> onSelectionChange(options.indexOf(picked)) },
    )
}
