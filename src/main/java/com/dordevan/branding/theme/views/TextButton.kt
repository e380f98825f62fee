/*
 * Wraps Material's TextButton so every text button in the app draws its label in the theme's
 * text-button colour and button type style. The click handler and modifier pass straight through.
 */
package com.dordevan.branding.theme.views

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.ThemeColors
import androidx.compose.material3.TextButton as MaterialTextButton

/** A borderless button showing only its text, in the theme's text-button colour. */
@Composable
fun TextButton(
    text: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    MaterialTextButton(onClick = onClick, modifier = modifier) {
        // The colour is set on the Text itself, so it overrides the content colour the Material
        // button gives its children.
        Text(text, color = ThemeColors.textButtonColor, style = AppTypography.buttonText())
    }
}
