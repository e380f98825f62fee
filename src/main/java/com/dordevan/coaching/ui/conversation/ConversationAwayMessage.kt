/*
 * Draws an away notice inside a conversation: a horizontal rule split by a small centered icon,
 * with the message centered in caption style below it. The message is passed through linkifyAll
 * together with the click callback, so the caller decides what happens when a linked part is
 * tapped.
 */
package com.dordevan.coaching.ui.conversation

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.BrandedThemeAccessor
import com.dordevan.branding.theme.ThemeColors
import com.britezo.ovia.utils.linkifyAll
import app.resources3.InboxIcons

/**
 * Both parameters have defaults; onTextClicked defaults to a lambda that does nothing.
 */
@Composable
fun ConversationAwayMessage(
    text: String = "",
    onTextClicked: (String) -> Unit = {}
) {
    Column(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = AppDimens.horizontalPadding()),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            modifier = Modifier.padding(vertical = AppDimens.smallSpacing()),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Both dividers take weight(1f), so they share the row's leftover width equally and
            // the icon stays centered.
            Divider(
                color = ThemeColors.dividerColor(),
                modifier = Modifier.weight(1f)
            )
            // A null contentDescription marks the icon as decorative, so accessibility services
            // skip it.
            Image(
                painterResource(InboxIcons.awayMessageIcon),
                contentDescription = null,
                modifier = Modifier
                    .padding(horizontal = AppDimens.smallSpacing())
                    .size(AppDimens.smallIconSize())
            )
            Divider(
                color = ThemeColors.dividerColor(),
                modifier = Modifier.weight(1f)
            )
        }
        // fillMaxWidth is needed for TextAlign.Center to center lines across the whole column.
        Text(
            text.linkifyAll(onTextClicked),
            modifier = Modifier
                .padding(bottom = AppDimens.textSpacing())
                .fillMaxWidth(),
            style = BrandedThemeAccessor.typography.caption.default.copy(textAlign = TextAlign.Center)
        )
    }
}
