/*
 * Two themed Material 3 buttons are built here, a full-size one and a small one, and both take
 * their colors from the private primaryButtonColors. Each button remembers one
 * MutableInteractionSource and hands it to both the Button and an indication modifier, so the same
 * press events drive the themed ripple. PrimaryButton draws a border whose color follows enabled,
 * and it keeps AnnotatedString styling. PrimaryButtonSmall turns off the minimum touch-target size
 * for its own content.
 */
package com.dordevan.branding.theme.views

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LocalMinimumInteractiveComponentSize
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.ThemeColors
import androidx.compose.foundation.shape.RoundedCornerShape

@Composable
fun PrimaryButton(
    text: CharSequence,
    modifier: Modifier = Modifier,
    colors: ButtonColors = primaryButtonColors(),
    textStyle: TextStyle = AppTypography.buttonText(),
    contentPadding: PaddingValues = PaddingValues(
        horizontal = AppDimens.buttonHorizontalPadding(),
        vertical = 0.dp,
    ),
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    // Remembered so that the same source survives recomposition; because the Button and the ripple
    // share it, a press seen by the Button also starts the ripple.
    val interactionSource = remember { MutableInteractionSource() }

    // The caller's modifier comes first, and defaultMinSize only takes effect when the incoming
    // width would otherwise be unconstrained, so an explicit caller width wins.
    val rippleModifier = modifier
        .defaultMinSize(minWidth = AppDimens.buttonMinWidth())
        .then(
        Modifier.indication(
            interactionSource = interactionSource,
            indication = ripple(bounded = true, color = ThemeColors.rippleColor()),
        ),
    )

    // The border is set apart from ButtonColors, which covers only container and content, so it
    // needs its own enabled check; with enabled = false the outline uses disabledOutline.
    val borderColor = if (enabled) {
        ThemeColors.primary()
    } else {
        ThemeColors.disabledOutline()
    }

    Button(
        onClick = onClick,
        modifier = rippleModifier,
        shape = RoundedCornerShape(AppDimens.buttonCornerRadius()),
        colors = colors,
        enabled = enabled,
        border = BorderStroke(
            width = AppDimens.buttonBorderWidth(),
            color = borderColor,
        ),
        contentPadding = contentPadding,
        interactionSource = interactionSource,
    ) {
        // Only an AnnotatedString keeps its spans; any other CharSequence, such as a
        // StringBuilder, is flattened with toString and shown as plain text.
        when (text) {
            is AnnotatedString -> {
                Text(
                    text = text,
                    style = textStyle,
                )
            }

            else -> {
                Text(
                    text = text.toString(),
                    style = textStyle,
                )
            }
        }
    }
}

@Composable
fun PrimaryButtonSmall(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = AppTypography.buttonTextSmall(),
    height: Dp = AppDimens.buttonSmallHeight(),
    contentPadding: PaddingValues = PaddingValues(
        horizontal = AppDimens.smallHorizontalPadding(),
        vertical = AppDimens.smallVerticalPadding(),
    ),
) {
    val interactionSource = remember { MutableInteractionSource() }
    // Lift the minimum touch target size so the small button keeps its own size.
    CompositionLocalProvider(
        LocalMinimumInteractiveComponentSize provides Dp.Unspecified,
    ) {
        // The height parameter feeds only this minimum width, so the button is never narrower than
        // that value; its actual height comes from content and padding.
        val smallRippleModifier = modifier
            .defaultMinSize(minWidth = height)
            .then(
                Modifier.indication(
                    interactionSource = interactionSource,
                    indication = ripple(bounded = true, color = ThemeColors.rippleColor()),
                ),
            )

        // No enabled or border argument is passed, so this button uses the Button defaults: it is
        // always enabled and has no border.
        Button(
            onClick = onClick,
            modifier = smallRippleModifier,
            shape = RoundedCornerShape(AppDimens.buttonCornerRadius()),
            colors = primaryButtonColors(),
            contentPadding = contentPadding,
            interactionSource = interactionSource,
        ) {
            Text(
                text = text,
                style = textStyle,
            )
        }
    }
}

/**
 * PrimaryButton callers can replace these colors through the colors parameter, while
 * PrimaryButtonSmall always uses them.
 */
@Composable
private fun primaryButtonColors(): ButtonColors = ButtonDefaults.buttonColors(
    containerColor = ThemeColors.primary(),
    contentColor = ThemeColors.onPrimary(),
    disabledContainerColor = ThemeColors.disabledContainer(),
    disabledContentColor = ThemeColors.disabledContent(),
)
