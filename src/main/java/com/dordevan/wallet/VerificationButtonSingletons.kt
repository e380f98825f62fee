/*
 * Holds the verify button's label content as one composable lambda, created once with the object,
 * so callers pass a single shared RowScope content to a button.
 */
package com.dordevan.wallet

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign

import app.resources.StringRes

import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.ThemeColors

internal object VerificationButtonSingletons {
    val verificationButtonLambda: @Composable RowScope.() -> Unit = {
        VerificationButtonContent()
    }

    @Composable
    private fun RowScope.VerificationButtonContent() {
        // Centred label text that takes its colour and size from the shared theme values.
        Text(
            text = stringResource(StringRes.verify_button_text),
            color = ThemeColors.textButtonColor,
            fontSize = AppDimens.buttonTextSize,
            style = TextStyle(textAlign = TextAlign.Center)
        )
    }
}
