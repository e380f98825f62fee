/*
 * Holds two prebuilt composable lambdas with a RowScope receiver, the shape Material3 button
 * content slots take, so that callers can pass button labels without building new lambdas. Each
 * draws a single themed Text whose string comes from TextIds.
 */
package com.dordevan.healthassessment.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.ThemeColors
import res.TextIds

internal object ComposableSingletons {
    /**
     * A solid-button label: onPrimary color on the button fill, SemiBold, with the button font
     * family and letter spacing from AppDimens.
     */
    val primaryButtonContent: @Composable RowScope.() -> Unit =
        {
            Text(
                text = stringResource(TextIds.primaryButtonText),
                color = ThemeColors.onPrimary(),
                fontSize = AppDimens.buttonTextSize(),
                fontWeight = FontWeight.SemiBold,
                fontFamily =
                    AppTypography.buttonFontFamily(),
                letterSpacing = AppDimens.buttonLetterSpacing(),
            )
        }

    /**
     * A link-style label: primary color with an underline from the TextStyle. The explicit color
     * and fontSize parameters take precedence over anything the style would supply.
     */
    val textButtonContent: @Composable RowScope.() -> Unit =
        {
            Text(
                text = stringResource(
                    TextIds.textButtonText,
                ),
                color = ThemeColors.primary(),
                fontSize = AppDimens.buttonTextSize(),
                style =
                    TextStyle(
                        textDecoration = TextDecoration.Underline,
                    ),
            )
        }
}
