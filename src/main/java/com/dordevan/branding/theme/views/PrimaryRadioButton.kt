/*
 * Draws a themed radio option: PrimaryRadioButton makes the whole full-width row selectable with
 * radio-button semantics and sends clicks to onValueChange, and the private RadioButton draws the
 * circle beside the label. The circle is a stack of centered layers in one Box: a progress ring
 * shown while loading, the outlined ring and a dot that scales in while selected. Selection state
 * belongs to the caller; both functions only read selected and animate toward it, so the look
 * changes only when the caller passes a new value.
 */
package com.dordevan.branding.theme.views

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Indication
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.BrandedThemeAccessor
import com.dordevan.branding.theme.ThemeColors

/**
 * onValueChange runs on every click, including when selected is already true, so callers must
 * ignore repeat selections themselves; loading does not disable clicks.
 */
@Composable
fun PrimaryRadioButton(
    label: String,
    selected: Boolean,
    onValueChange: () -> Unit,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = BrandedThemeAccessor.typography.bodyBase.default,
    size: Dp = 24.dp,
    selectedColor: Color = ThemeColors.primary(),
    unselectedColor: Color = ThemeColors.primary(),
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    indication: Indication? = LocalIndication.current,
    loading: Boolean = false
) {
    // minimumInteractiveComponentSize comes after selectable so the clickable row is grown to the
    // Material minimum touch size. The row aligns children to the top, but the label overrides
    // that with CenterVertically.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .selectable(
                selected = selected,
                interactionSource = interactionSource,
                indication = indication,
                role = Role.RadioButton,
                onClick = onValueChange
            )
            .minimumInteractiveComponentSize(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        RadioButton(
            selected = selected,
            size = size,
            selectedColor = selectedColor,
            unselectedColor = unselectedColor,
            loading = loading
        )
        Text(
            text = label,
            modifier = Modifier
                .align(Alignment.CenterVertically),
            style = textStyle,
        )
    }
}

/**
 * dotScale sets the inner dot's diameter as a fraction of size.
 */
@Composable
private fun RadioButton(
    selected: Boolean,
    size: Dp = 24.dp,
    dotScale: Float = 0.66f,
    selectedColor: Color = ThemeColors.primary(),
    unselectedColor: Color = ThemeColors.primary(),
    loading: Boolean = false,
) {

    // With the defaults, selectedColor and unselectedColor are both primary, so the outline only
    // changes color when a caller passes two different values.
    val outlineColor by animateColorAsState(
        targetValue = if (selected) selectedColor else unselectedColor,
        label = "outline color"
    )

    // When deselected, the dot animates toward the surface color while it scales out, so it fades
    // as it shrinks.
    val dotColor by animateColorAsState(
        targetValue = if (selected) selectedColor else ThemeColors.surface(),
        label = "dot color"
    )
    Box(
        modifier =
            Modifier.padding(
                horizontal = AppDimens.radioPadding(),
                vertical = 0.dp,
            ),
    ) {
        // Drawn first, so the spinner sits beneath the outline and the dot.
        AnimatedVisibility(
            visible = loading,
            modifier = Modifier.align(Alignment.Center),
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
            // The spinner is 4.dp wider than the circle, 28.dp for the default 24.dp, so it
            // reaches 2.dp past the outline on each side.
            CircularProgressIndicator(
                modifier =
                    Modifier
                        .size(size + 4.dp),
                color = selectedColor,
                strokeWidth = 4.dp,
            )
        }
        // This Box has no content, so only its circular border is visible; its width comes from
        // AppDimens.borderWidth.
        Box(
            modifier = Modifier
                .align(Alignment.Center)
                .size(size)
                .clip(CircleShape)
                .border(
                    border = BorderStroke(AppDimens.borderWidth(), outlineColor),
                    shape = CircleShape,
                ),
        )

        // Filled dot shown while selected
        AnimatedVisibility(
            visible = selected,
            modifier = Modifier.size(size * dotScale).align(Alignment.Center),
            enter = scaleIn(tween(200)),
            exit = scaleOut(tween(200)),
        ) {
            // Has no size of its own and takes it from the AnimatedVisibility slot, which is fixed
            // to size times dotScale, 24.dp × 0.66 = 15.84.dp by default.
            Box(
                modifier = Modifier
                    .clip(CircleShape)
                    .background(
                        color = dotColor,
                    ),
            )
        }
    }
}
