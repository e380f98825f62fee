/*
 * Holds a single shared composable label for text buttons: underlined text from string resource
 * V0, with theme color and button font size. Its receiver is RowScope, so it fits a Material
 * button's row content slot, and every caller reuses the same lambda instance.
 */
package com.dordevan.healthplan

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDecoration
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.ThemeColors

object InfoCardsFragmentSingletons {

    val textButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.V0),
            color = ThemeColors.textColor(),
            fontSize = AppDimens.buttonFontSize(),
            style = TextStyle(textDecoration = TextDecoration.Underline)
        )
    }
}
