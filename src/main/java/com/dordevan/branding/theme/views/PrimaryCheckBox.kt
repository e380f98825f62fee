/*
 * Draws a branded checkbox. CheckableBox renders only the square: it animates the fill between two
 * colors and slides a checkmark in when checked. PrimaryCheckbox wraps that square in a full-width
 * row with a label. Only the row handles input: its toggleable modifier reports the flipped value
 * through onValueChange, and the caller must pass that value back as checked before the box
 * changes. The row passes its colors, size and border straight through and turns cornerRadius into
 * the box shape.
 */
package com.dordevan.branding.theme.views

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.resources2.ResourceIds
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.BrandedThemeAccessor
import com.dordevan.branding.theme.ThemeColors

/**
 * Stateless square that shows the checked state but takes no input, so callers must add any click
 * handling. borderColor defaults to checkedColor, so the border keeps that color even while the
 * fill animates to uncheckedColor.
 */
@Composable
fun CheckableBox(
    modifier: Modifier = Modifier,
    checked: Boolean = true,
    size: Dp = 24.dp,
    shape: Shape = RectangleShape,
    checkedColor: Color = ThemeColors.primary(),
    uncheckedColor: Color = ThemeColors.surface(),
    checkmarkColor: Color = ThemeColors.onPrimary(),
    borderColor: Color = checkedColor,
    borderWidth: Dp = AppDimens.borderWidth(),
    checkmark: @Composable () -> Unit = {
        Icon(
            painter = painterResource(ResourceIds.checkmark),
            contentDescription = null,
            modifier = Modifier.padding(AppDimens.iconPadding()),
            tint = checkmarkColor,
        )
    },
) {
    // This is an animated State rather than a plain color. Each change of checked tweens the fill
    // toward the new target, and reading .value below redraws the box on every frame.
    val boxColor = animateColorAsState(
        targetValue = if (checked) checkedColor else uncheckedColor,
        label = "checkbox color"
    )
    // Captured here because the offset lambda runs outside composition, where this composition
    // local cannot be read. For example, size 24dp on a density-2 screen gives -(12dp), which is
    // -24 px.
    val localDensity = LocalDensity.current

    Box(
        modifier = modifier
            .size(size)
            .background(color = boxColor.value, shape = shape)
            .border(
                width = borderWidth,
                color = borderColor,
                shape = shape,
            ),
        contentAlignment = Alignment.Center,
    ) {
        // Enter combines a slide from the left with a horizontal expansion from the start edge,
        // both over 200 ms, so the checkmark appears to sweep in. Exit only fades, with its
        // default spec.
        AnimatedVisibility(
            checked,
            enter = slideInHorizontally(
                animationSpec = tween(200),
                // Starts half the box width to the left
                initialOffsetX = { with(localDensity) { -(size / 2).roundToPx() } },
            ) + expandHorizontally(
                animationSpec = tween(200),
                expandFrom = Alignment.Start
            ),
            exit = fadeOut(),
        ) { checkmark() }
    }
}

/**
 * The whole row acts as one checkbox: toggleable with Role.Checkbox gives it checkbox semantics,
 * and a tap calls onValueChange with the negation of checked.
 */
@Composable
fun PrimaryCheckbox(
    label: String,
    checked: Boolean,
    modifier: Modifier = Modifier,
    size: Dp = 24.dp,
    horizontalPadding: Dp = AppDimens.horizontalPadding(),
    cornerRadius: Dp = AppDimens.cornerRadius(),
    borderWidth: Dp = AppDimens.borderWidth(),
    borderColor: Color = ThemeColors.primary(),
    checkedColor: Color = ThemeColors.primary(),
    uncheckedColor: Color = ThemeColors.surface(),
    checkmarkColor: Color = ThemeColors.onPrimary(),
    onValueChange: (Boolean) -> Unit,
) {
    // Padding comes after toggleable in the chain, so the horizontal padding area is still part of
    // the touch target.
    Row(
        modifier = modifier.fillMaxWidth().toggleable(
            value = checked,
            role = Role.Checkbox,
            onValueChange = onValueChange
        ).padding(horizontal = horizontalPadding),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // minimumInteractiveComponentSize grows the layout around the box to the Material minimum
        // touch size while the visible square stays at size.
        CheckableBox(
            modifier = Modifier.minimumInteractiveComponentSize(),
            checked = checked,
            size = size,
            shape = RoundedCornerShape(cornerRadius),
            checkedColor = checkedColor,
            uncheckedColor = uncheckedColor,
            checkmarkColor = checkmarkColor,
            borderColor = borderColor,
            borderWidth = borderWidth
        )
        // The label centers itself vertically even though the row aligns its children to Top.
        Text(
            text = label,
            modifier = Modifier.align(Alignment.CenterVertically),
            style = BrandedThemeAccessor.typography.bodyLarge.default,
        )
    }
}
