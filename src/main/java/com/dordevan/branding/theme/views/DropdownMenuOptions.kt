package com.dordevan.branding.theme.views

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import kotlinx.collections.immutable.ImmutableList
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

/**
 * The dropdown under the names the profile forms use: options with their values, the text shown
 * for the current choice, and onItemClick with the picked option's value (not its text).
 * isRequired adds the required marker "*" to the label.
 */
@Composable
fun DropdownMenu(
    options: ImmutableList<LabeledValue>,
    selectedText: String,
    label: String,
    modifier: Modifier = Modifier,
    isRequired: Boolean = false,
    onItemClick: (Any?) -> Unit,
) = DropdownMenu(
    items = options,
    value = selectedText,
    label = if (isRequired) "$label*" else label,
    modifier = modifier,
) { picked -> onItemClick(options.firstOrNull { it.value.toString() == picked }?.value) }
