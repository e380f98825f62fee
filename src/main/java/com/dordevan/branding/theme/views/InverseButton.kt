/*
 * Composables for outlined buttons in the theme's inverse colours, all sharing the container and
 * content colours from inverseButtonColors and a border in ThemeColors.inverseContent.
 * InverseButton is the standard size. InverseButtonSmall uses smaller dimensions and a
 * configurable border-free minimum width. SecondaryButton falls back to InverseButton when no icon
 * is given, and otherwise builds its own button with the icon ahead of the label.
 */
package com.dordevan.branding.theme.views

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.ThemeColors

@Composable
fun InverseButton(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = ThemeColors.inverseBackground(),
    onClick: () -> Unit
) {
    // The width is a minimum, so long labels still widen the button. Only horizontal padding is
    // set, so vertical padding is zero.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier.widthIn(min = AppDimens.buttonMinWidth()),
        shape = androidx.compose.foundation.shape.RoundedCornerShape(AppDimens.buttonCornerRadius()),
        colors = inverseButtonColors(color),
        border = BorderStroke(1.dp, ThemeColors.inverseContent()),
        contentPadding = PaddingValues(horizontal = AppDimens.buttonHorizontalPadding())
    ) {
        Text(text, color = ThemeColors.inverseContent(), style = AppTypography.buttonText())
    }
}

/**
 * Width is a lower bound, not a fixed size.
 */
@Composable
fun InverseButtonSmall(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = ThemeColors.inverseBackground(),
    width: Dp = AppDimens.smallButtonMinWidth(),
    // callers may pass custom paddings
    contentPadding: PaddingValues = PaddingValues(
        horizontal = AppDimens.smallButtonHorizontalPadding(),
        vertical = AppDimens.smallButtonVerticalPadding()
    ),
    onClick: () -> Unit
) = CompositionLocalProvider(
        androidx.compose.material3.LocalMinimumInteractiveComponentSize provides Dp.Unspecified // drop the minimum touch target size
) {
    // The border width comes from AppDimens rather than the 1.dp the other buttons use.
    OutlinedButton(
            onClick = onClick,
            modifier = modifier.widthIn(min = width),
            colors = inverseButtonColors(color),
            shape = androidx.compose.foundation.shape.RoundedCornerShape(AppDimens.buttonCornerRadius()),
            border = BorderStroke(AppDimens.smallButtonBorderWidth(), ThemeColors.inverseContent()),
            contentPadding = contentPadding
    ) {
        // Centring only shows when the label wraps onto several lines.
        Text(
            text,
            color = ThemeColors.inverseContent(),
            textAlign = TextAlign.Center,
            style = AppTypography.smallButtonText()
        )
    }
}

/**
 * The content colour also tints any Icon inside the button, because Icon defaults to the current
 * content colour. Only SecondaryButton relies on the default container colour.
 */
@Composable
private fun inverseButtonColors(color: Color = ThemeColors.inverseBackground()): ButtonColors =
    ButtonDefaults.outlinedButtonColors(
        containerColor = color,
        contentColor = ThemeColors.inverseContent()
    )

/**
 * The secondary (outlined) action of a screen, drawn as the inverse button; with an icon, the icon
 * (iconSize square) leads the text.
 */
@Composable
fun SecondaryButton(
    text: String,
    modifier: Modifier = Modifier,
    icon: Int? = null,
    iconSize: Dp = AppDimens.iconSize(),
    onClick: () -> Unit,
) {
    // SecondaryButton has no colour parameter, so both branches use the default inverse
    // background.
    if (icon == null) {
        InverseButton(text = text, modifier = modifier, onClick = onClick)
    } else {
        // No contentPadding or text style is passed here. The icon variant therefore keeps
        // OutlinedButton's default padding and label style, unlike InverseButton.
        OutlinedButton(
            onClick = onClick,
            modifier = modifier.widthIn(min = AppDimens.buttonMinWidth()),
            shape = androidx.compose.foundation.shape.RoundedCornerShape(AppDimens.buttonCornerRadius()),
            colors = inverseButtonColors(),
            border = BorderStroke(1.dp, ThemeColors.inverseContent())
        ) {
            // The description is null because the Text beside the icon already labels the button.
            Icon(
                painter = painterResource(icon),
                contentDescription = null,
                modifier = Modifier
                    .padding(end = AppDimens.spacingXSmall)
                    .size(iconSize)
            )
            Text(text = text)
        }
    }
}
