/*
 * Draws rounded Compose buttons in two color schemes: primary, with a primary-colored fill, and
 * inverse, with an onPrimary fill and primary text. Both public buttons pass their colors, the
 * shared button text style and the minimum width into one private base button. The base button
 * adds the minimum width, fixed padding and a border whose color follows the enabled flag. It then
 * renders the label as centered, wrapping text.
 */
package com.dordevan.branding.theme.views

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.ThemeColors

/**
 * Only the container and content colors are set, so disabled colors keep the outlined-button
 * defaults.
 */
@Composable
private fun roundedInverseButtonColors(): ButtonColors =
    ButtonDefaults.outlinedButtonColors(
        containerColor = ThemeColors.onPrimary(),
        contentColor = ThemeColors.primary()
    )

/**
 * Positional arguments map in order to container, content, disabled container and disabled content
 * colors.
 */
@Composable
private fun roundedPrimaryButtonColors(): ButtonColors =
    ButtonDefaults.buttonColors(
        ThemeColors.primary(),
        ThemeColors.onPrimary(),
        ThemeColors.disabledPrimary(),
        ThemeColors.disabledOnPrimary()
    )

@Composable
private fun RowScope.RoundedBaseButtonContent(
    text: String,
    onTextLayout: (TextLayoutResult) -> Unit,
    textStyle: TextStyle
) {
    // With maxLines at Int.MAX_VALUE, long labels wrap onto more lines and the button grows taller
    // instead of truncating.
    Text(
        text = text,
        textAlign = TextAlign.Center,
        maxLines = Int.MAX_VALUE,
        onTextLayout = onTextLayout,
        style = textStyle,
    )
}

@Composable
private fun RoundedBaseButton(
    text: String,
    onClick: () -> Unit,
    colors: ButtonColors,
    textStyle: TextStyle,
    minWidth: Dp,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onTextLayout: (TextLayoutResult) -> Unit = {}
) {
    // defaultMinSize only adds a minimum when incoming constraints have none, so a width set
    // earlier in the caller's modifier wins.
    Button(
        onClick = onClick,
        modifier = modifier.defaultMinSize(minWidth = minWidth),
        enabled = enabled,
        colors = colors,
        border = BorderStroke(
            width = AppDimens.BorderWidth,
            color = if (enabled) ThemeColors.primary() else ThemeColors.disabledBorder()
        ),
        contentPadding = PaddingValues(
            horizontal = AppDimens.ButtonHorizontalPadding,
            vertical = AppDimens.ButtonVerticalPadding
        ),
    ) {
        RoundedBaseButtonContent(text, onTextLayout, textStyle)
    }
}


@Composable
fun RoundedPrimaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true
) {
    val colors = roundedPrimaryButtonColors()
    val textStyle = AppTypography.buttonTextStyle
    val minWidth = AppDimens.ButtonMinWidth
    // Arguments are positional and must follow RoundedBaseButton's parameter order; onTextLayout
    // keeps its no-op default.
    RoundedBaseButton(text, onClick, colors, textStyle, minWidth, modifier, enabled)
}

@Composable
fun RoundedInverseButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true
) {
    val colors = roundedInverseButtonColors()
    val textStyle = AppTypography.buttonTextStyle
    val minWidth = AppDimens.ButtonMinWidth
    // Only the colors differ from RoundedPrimaryButton.
    RoundedBaseButton(text, onClick, colors, textStyle, minWidth, modifier, enabled)
}
