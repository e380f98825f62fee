package com.dordevan.branding.theme.views

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import kotlinx.collections.immutable.ImmutableList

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
