/*
 * Shows the inbox's empty state: an availability banner at the top, and below it a circled icon, a
 * title and a message centered in the remaining height. The only input is the click callback,
 * which goes straight to the banner. Everything else comes from theme dimensions, colors and
 * string resources.
 */
package com.dordevan.coaching.ui.inbox

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.BrandedThemeAccessor
import com.dordevan.branding.theme.ThemeColors
import app.resources3.InboxIcons
import app.resources3.InboxStrings

@Composable
fun InboxEmpty(
    onClick: () -> Unit = {}
) {
    Column(
        modifier = Modifier.fillMaxSize()
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(bottom = AppDimens.bannerBottomSpacing())
        ) {
            // The click callback is passed only to this banner.
            AvailabilityBanner(InboxIcons.bannerIcon, onClick)
        }
        // weight(1f) gives this column all the height left after the banner. Arrangement.Center
        // then centers the icon and texts within that space, not the full screen.
        Column(
            Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(AppDimens.contentPadding()),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // clip comes before background so the fill is painted inside the circle. In the
            // reverse order a square would be painted.
            Box(
                modifier = Modifier
                    .size(124.dp)
                    .clip(CircleShape)
                    .background(ThemeColors.iconBackgroundColor()),
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painterResource(InboxIcons.emptyInboxIcon),
                    "",
                    modifier = Modifier.size(AppDimens.emptyStateIconSize())
                )
            }
            val heading = stringResource(InboxStrings.emptyInboxTitle)
            // Copies the small heading style and replaces only its color and font size. The other
            // style settings are kept.
            Text(
                text = heading,
                modifier = Modifier.padding(top = AppDimens.contentPadding()),
                textAlign = TextAlign.Center,
                style = BrandedThemeAccessor.typography.headingSmall.copy(
                    color = ThemeColors.titleTextColor(),
                    fontSize = AppDimens.titleFontSize()
                )
            )
            val description = stringResource(InboxStrings.emptyInboxMessage)
            Text(
                text = description,
                modifier = Modifier.padding(top = AppDimens.textSpacing()),
                textAlign = TextAlign.Center,
                style = BrandedThemeAccessor.typography.bodyBase.default
            )
        }
    }
}
