/*
 * Renders a read-only dropdown field: an ExposedDropdownMenuBox whose anchor is a non-editable
 * PrimaryTextField and whose popup lists the given items. Choosing an item sends its value as text
 * to onItemChangedListener and closes the popup. The expanded flag is local state that the box,
 * the trailing icon and the menu all read. Screen readers get one merged element instead of the
 * inner text field. DropDownMenuField wraps this for typed options and maps the reported text back
 * to the first option whose value has the same text, doing nothing when no option matches.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package com.dordevan.branding.theme.views

import androidx.compose.material3.DropdownMenu as MaterialDropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.error
import androidx.compose.ui.semantics.role
import com.dordevan.branding.theme.BrandedThemeAccessor
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import app.resources2.AppStrings

@Composable
fun DropdownMenu(
    items: ImmutableList<LabeledValue>,
    value: String,
    label: String,
    modifier: Modifier = Modifier,
    isError: Boolean = false,
    errorText: String = "",
    enabled: Boolean = true,
    showHint: Boolean = false,
    showSupport: Boolean = false,
    menuEnabled: Boolean = true,
    onItemChangedListener: (value: String) -> Unit
) {
    val context = LocalContext.current
    val resources = context.resources

    // Kept across recompositions; the box's onExpandedChange opens or closes it, and a dismiss or
    // a pick forces it closed.
    val expandedState = remember { mutableStateOf(false) }
    var expanded by expandedState
    // Reassigned from menuEnabled on every composition, so the anchor follows the current
    // argument; it only decides whether tapping opens the menu, while enabled governs the text
    // field itself.
    val enabledState = remember { mutableStateOf(menuEnabled) }
    var enabled1 by enabledState
    enabled1 = menuEnabled

    // The whole field is announced as a single element built from its value, label and optional hints
    val semanticsModifier = modifier.clearAndSetSemantics {
        role = Role.DropdownList

        // Parts are joined with joinToString's default comma and space, so value "Red" and label
        // "Colour" with no hints read as "Red, Colour".
        val a11yText = mutableListOf<String>()
        a11yText.add(value)
        a11yText.add(label)

        if (showHint) {
            a11yText.add(resources.getString(AppStrings.dropdownHint))
        }

        if (showSupport) {
            a11yText.add(resources.getString(AppStrings.dropdownSupport))
        }

        contentDescription = a11yText.joinToString()

        // Marks the node as in error with errorText as its description; when isError is false no
        // error is set, even if errorText is non-empty.
        if (isError) {
            error(errorText)
        }
    }

    ExposedDropdownMenuBox(
        expanded = expanded,
        onExpandedChange = { expanded = it },
        modifier = semanticsModifier
    ) {
        // readOnly together with the PrimaryNotEditable anchor means a tap toggles the menu
        // instead of opening a keyboard.
        PrimaryTextField(
            value = value,
            label = label,
            modifier = Modifier.menuAnchor(MenuAnchorType.PrimaryNotEditable, enabled1),
            isError = isError,
            errorText = errorText,
            enabled = enabled,
            readOnly = true,
            trailingIcon = dropdownIcon(expanded)
        )

        // exposedDropdownSize sizes the popup to the anchor field's width.
        MaterialDropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
            modifier = Modifier.exposedDropdownSize()
        ) {
            items.forEach { optionItem ->
                DropdownMenuItem(
                    enabled = true,
                    text = {
                        Text(
                            text = optionItem.name,
                            style = BrandedThemeAccessor.typography.bodyBase.default
                        )
                    },
                    onClick = {
                        onItemChangedListener(optionItem.value.toString())
                        expanded = false
                    })
            }
        }
    }
}

@Composable
fun dropdownIcon(expanded: Boolean): @Composable (() -> Unit)? {
    // Returns a new non-null lambda on each call; the arrow icon reflects the expanded value
    // captured here.
    return {
        ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded)
    }
}

/** One option of a DropDownMenuField: the text shown and the value it stands for. */
data class DropDownOption<T>(
    val label: String,
    val value: T,
)

/**
 * DropdownMenu over typed options: shows each option's label and passes the chosen option's value
 * (found by its text form, as DropdownMenu reports it) to onOptionSelected.
 */
@Composable
fun <T> DropDownMenuField(
    options: ImmutableList<DropDownOption<T>>,
    value: String,
    label: String,
    modifier: Modifier = Modifier,
    isError: Boolean = false,
    errorText: String = "",
    showHint: Boolean = false,
    showSupport: Boolean = false,
    enabled: Boolean = true,
    onOptionSelected: (T) -> Unit,
) = DropdownMenu(
    items = options.map { LabeledValue(it.label, it.value) }.toImmutableList(),
    value = value,
    label = label,
    modifier = modifier,
    isError = isError,
    errorText = errorText,
    enabled = enabled,
    showHint = showHint,
    showSupport = showSupport,
    onItemChangedListener = { chosen ->
        options.firstOrNull { it.value.toString() == chosen }?.let { onOptionSelected(it.value) }
    },
)
