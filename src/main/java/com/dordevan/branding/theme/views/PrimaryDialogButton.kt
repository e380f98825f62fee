/*
 * Draws a themed, uppercased text button for dialogs, taking its container color, corner shape,
 * ripple, font and spacing from the app's theme helpers. A click runs onClick and then
 * onSecondaryClick. DialogButton wraps it, folding its own onClick and dismissDialog into the
 * single onClick it passes on.
 */
@file:OptIn(ExperimentalComposeUiApi::class)

package com.dordevan.branding.theme.views

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight

import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.ThemeColors

import java.util.Locale

import androidx.compose.foundation.shape.RoundedCornerShape

@Composable
fun PrimaryDialogButton(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = ThemeColors.buttonTextColor(),
    onClick: (() -> Unit)? = null,
    onSecondaryClick: (() -> Unit)? = null
) {
    // remember keeps one source across recompositions, and the same instance goes to the
    // indication modifier and to TextButton, so the button's presses drive the themed ripple.
    val interactionSource = remember { MutableInteractionSource() }
    val shape = RoundedCornerShape(AppDimens.buttonCornerRadius())
    val colors = ButtonDefaults.buttonColors(
        containerColor = ThemeColors.buttonContainerColor()
    )
    // Runs onClick first, then onSecondaryClick, skipping whichever is null; with both null the
    // button stays enabled and a click does nothing.
    val handleClick: () -> Unit = {
        onClick?.invoke()
        onSecondaryClick?.invoke()
    }
    val clickableModifier = modifier
        .indication(
            interactionSource = interactionSource,
            indication = ripple(bounded = true, color = ThemeColors.buttonRippleColor())
        )
        .semantics {
            // Every instance shares this tag, so a test that looks it up matches all dialog
            // buttons on screen.
            testTag = "dialogButton"
            // Exposes the test tags as resource ids so UI Automator can find them.
            testTagsAsResourceId = true
        }
    TextButton(
        onClick = handleClick,
        modifier = clickableModifier,
        shape = shape,
        colors = colors,
        interactionSource = interactionSource
    ) {
        // Uppercasing follows the device locale, so under a Turkish locale "edit" becomes "EDİT".
        Text(
            text = text.uppercase(Locale.getDefault()),
            color = color,
            fontSize = AppDimens.buttonFontSize(),
            fontWeight = FontWeight.SemiBold,
            fontFamily = AppTypography.buttonFontFamily(),
            letterSpacing = AppDimens.buttonLetterSpacing()
        )
    }
}

/** A dialog's text button: runs onClick when given, then dismisses the dialog. */
@Composable
fun DialogButton(
    text: String,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    dismissDialog: () -> Unit = {},
) = PrimaryDialogButton(
    text = text,
    modifier = modifier,
    onClick = {
        onClick?.invoke()
        dismissDialog()
    },
)
