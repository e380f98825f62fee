/*
 * Draws the inbox's availability banner as one clickable row. Both public overloads delegate to a
 * single private composable, so the layout lives in one place. The first overload fixes the shared
 * banner icon, and the second passes null text so the default string is shown.
 */
package com.dordevan.coaching.ui.inbox

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.BrandedThemeAccessor
import com.dordevan.branding.theme.ThemeColors
import app.resources3.InboxIcons
import com.britezo.parenting.R

/**
 * The inbox's top banner: an icon, the availability text (the remote text when given, else the
 * default one) and a "learn more" link; tapping the banner calls [onClick].
 */
@Composable
fun AvailabilityBanner(
    text: String?,
    onClick: () -> Unit
) {
    AvailabilityBanner(InboxIcons.bannerIcon, text, onClick)
}

/** The banner with the default text and the given icon. */
@Composable
fun AvailabilityBanner(
    icon: Int,
    onClick: () -> Unit
) {
    AvailabilityBanner(icon, null, onClick)
}

/**
 * Shared layout behind both overloads. A null text falls back to the default banner string, so a
 * caller changes the wording only by passing a non-null text.
 */
@Composable
private fun AvailabilityBanner(
    icon: Int,
    text: String?,
    onClick: () -> Unit
) {
    // clickable comes before padding, so the touch area covers the padded row and a tap anywhere
    // on the banner calls onClick.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = AppDimens.bannerVerticalPadding(), horizontal = AppDimens.standardSpacing())
    ) {
        // A null content description leaves the icon out of screen-reader output, so only the
        // texts beside it are read.
        Image(
            painter = painterResource(icon),
            contentDescription = null,
            modifier = Modifier.size(AppDimens.avatarSize())
        )
        Spacer(modifier = Modifier.width(AppDimens.avatarSpacing()))
        // Weight 1 gives the text column whatever width is left after the icon and spacer, so long
        // text wraps instead of widening the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = text ?: stringResource(R.string.coaching_availability_banner),
                style = BrandedThemeAccessor.typography.bodyBase.default
            )
            Text(
                text = stringResource(R.string.coaching_learn_more),
                color = ThemeColors.linkColor(),
                style = BrandedThemeAccessor.typography.bodyBase.default
            )
        }
    }
}
