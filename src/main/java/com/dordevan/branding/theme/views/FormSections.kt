package com.dordevan.branding.theme.views

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import app.resources2.AppStrings
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.ThemeColors
import kotlinx.collections.immutable.toImmutableList

// Form building blocks under the names the wallet enrollment form uses.

/** A paragraph of body text in the given style. */
@Composable
fun BodyText(text: String, style: TextStyle, modifier: Modifier = Modifier) {
    Text(text = text, modifier = modifier, style = style)
}

/** The inside of a check box: filled with checkedColor and ticked when checked, else borderColor. */
@Composable
fun CheckIndicator(
    checked: Boolean,
    size: Dp,
    checkedColor: Color,
    checkmarkColor: Color,
    borderColor: Color,
) {
    Box(
        modifier = Modifier
            .size(size)
            .background(if (checked) checkedColor else borderColor),
        contentAlignment = Alignment.Center
    ) {
        if (checked) {
            Icon(imageVector = Icons.Filled.Check, contentDescription = null, tint = checkmarkColor)
        }
    }
}

/** The chevron of an expandable row: down while collapsed, up while expanded. */
@Composable
fun ExpandChevron(color: Color, modifier: Modifier = Modifier, isExpanded: Boolean) {
    Icon(
        imageVector = if (isExpanded) Icons.Filled.KeyboardArrowUp else Icons.Filled.KeyboardArrowDown,
        contentDescription = null,
        modifier = modifier,
        tint = color
    )
}

/** Content shown (animated) only while isExpanded. */
@Composable
fun ExpandableContent(isExpanded: Boolean, content: @Composable () -> Unit) {
    AnimatedVisibility(visible = isExpanded) {
        content()
    }
}

/** A divider between form sections. */
@Composable
fun SectionDivider(modifier: Modifier = Modifier) = Divider(modifier = modifier)

/** A section's heading on its band: txt in textColor on color. */
@Composable
fun SectionHeader(txt: String, modifier: Modifier = Modifier, color: Color, textColor: Color) =
    Heading(text = txt, modifier = modifier, backgroundColor = color, color = textColor)

/**
 * The error summary of a form as a box the user can collapse: it appears with visibleState, and
 * its title row opens and closes the list of errors (expanded).
 */
@Composable
fun ErrorSummaryBox(
    errors: List<String>,
    expanded: MutableState<Boolean>,
    visibleState: MutableTransitionState<Boolean>,
    modifier: Modifier = Modifier,
) {
    AnimatedVisibility(visibleState = visibleState, modifier = modifier) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(ThemeColors.errorBackground())
                .padding(AppDimens.contentPadding)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(role = Role.Button) { expanded.value = !expanded.value },
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(AppStrings.errorSummaryTitle),
                    modifier = Modifier
                        .weight(1f)
                        .semantics { heading() },
                    color = ThemeColors.error,
                    fontWeight = FontWeight.Medium
                )
                ExpandChevron(color = ThemeColors.error, isExpanded = expanded.value)
            }
            if (expanded.value) {
                errors.forEach { error ->
                    Text(
                        text = error,
                        modifier = Modifier.padding(top = AppDimens.spacingSmall),
                        color = ThemeColors.error
                    )
                }
            }
        }
    }
}

/**
 * A dropdown of items under label showing text; the chosen item's text (its value) goes to
 * onNewItemSelected. A required field's label is starred.
 */
@Composable
fun PrimaryDropdown(
    items: List<LabeledValue>,
    text: String,
    label: String,
    modifier: Modifier = Modifier,
    hasError: Boolean = false,
    errorString: String = "",
    isRequired: Boolean = false,
    onNewItemSelected: (String) -> Unit,
) = DropdownMenu(
    items = items.toImmutableList(),
    value = text,
    label = if (isRequired) "$label *" else label,
    modifier = modifier,
    isError = hasError,
    errorText = errorString,
    onItemChangedListener = onNewItemSelected,
)

/**
 * An alert with a message and a dismiss button, plus a confirm button when hasConfirmButton. A
 * back press calls onDismissRequest; a tap outside does too unless dismissOnClickOutside is off.
 */
@Composable
fun StyledAlertDialog(
    message: String,
    title: String? = null,
    dismissText: String,
    confirmText: String? = null,
    onDismissRequest: () -> Unit,
    onConfirm: () -> Unit = {},
    onDismiss: () -> Unit = {},
    hasConfirmButton: Boolean = false,
    dismissOnClickOutside: Boolean = true,
) {
    if (hasConfirmButton) {
        AlertDialog(
            text = message,
            title = title,
            confirmText = confirmText ?: dismissText,
            onConfirm = onConfirm,
            dismissText = dismissText,
            onDismiss = onDismiss,
            onDismissRequest = onDismissRequest,
            dismissOnClickOutside = dismissOnClickOutside,
        )
    } else {
        // The one button sits in the confirm slot and dismisses.
        AlertDialog(
            text = message,
            title = title,
            confirmText = dismissText,
            onConfirm = onDismiss,
            onDismissRequest = onDismissRequest,
            dismissOnClickOutside = dismissOnClickOutside,
        )
    }
}
