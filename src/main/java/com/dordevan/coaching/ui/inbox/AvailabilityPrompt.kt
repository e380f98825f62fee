/*
 * Fills the screen with a centred notice made of a title, a message and a link. Only the link
 * calls onLearnMore, so taps anywhere else on the notice do nothing.
 */
package com.dordevan.coaching.ui.inbox

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.BrandedThemeAccessor
import com.dordevan.branding.theme.ThemeColors
import com.britezo.parenting.R

/**
 * Shown instead of the inbox when coaching is unavailable to the user: a centred title and message
 * and a "learn more" link that calls [onLearnMore].
 */
@Composable
fun AvailabilityPrompt(onLearnMore: () -> Unit) {
    // fillMaxSize with centred arrangement and alignment centres the three texts as a group in
    // both directions, and the content padding keeps them off the screen edges.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(AppDimens.contentPadding()),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(R.string.coaching_unavailable_title),
            textAlign = TextAlign.Center,
            color = ThemeColors.titleTextColor(),
            style = BrandedThemeAccessor.typography.headingSmall
        )
        // The same top padding on the message and on the link gives each one an equal gap below
        // the text above it.
        Text(
            text = stringResource(R.string.coaching_unavailable_message),
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(top = AppDimens.contentPadding()),
            style = BrandedThemeAccessor.typography.bodyBase.default
        )
        // Padding comes before clickable here, so the gap above the link is not part of its touch
        // area and only the link text reacts to taps.
        Text(
            text = stringResource(R.string.coaching_learn_more),
            color = ThemeColors.linkColor(),
            modifier = Modifier
                .padding(top = AppDimens.contentPadding())
                .clickable(onClick = onLearnMore),
            style = BrandedThemeAccessor.typography.bodyBase.default
        )
    }
}
