/*
 * Two composables share the consent screen's copy and styling: a caption-sized note and a rounded
 * banner row with an icon beside body text. Both build their text through buildContentWithBoldText
 * from a string resource plus an array of phrases to set in bold. The same consentBoldPhrase
 * resource is passed to both, so any change to that string affects the note and the banner
 * together.
 */
package com.britezo.ovia.ui.activity.compliance.labcorpondemand

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.resources.DrawableResources
import app.resources.StringRes
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.BrandedThemeAccessor
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.branding.theme.buildContentWithBoldText

object ComposableSingletons {
    @Composable
    fun renderInfoText() {
        // The third argument is a span style taken from the same caption style as the Text, so the
        // bold phrase keeps the caption's size.
        Text(
            buildContentWithBoldText(
                stringResource(StringRes.consentNoteText),
                arrayOf(stringResource(StringRes.consentBoldPhrase)),
                BrandedThemeAccessor.typography.caption().regular().toSpanStyle()
            ),
            style = BrandedThemeAccessor.typography.caption().regular()
        )
    }

    @Composable
    fun LazyItemScope.renderItemContent() {
        // The background is drawn before the padding is applied, so the banner colour fills the
        // padding area as well as the content.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    ThemeColors.bannerBackground(),
                    shape = RoundedCornerShape(AppDimens.cornerRadius())
                )
                .padding(AppDimens.contentSpacing()),
            horizontalArrangement = Arrangement.spacedBy(AppDimens.contentSpacing()),
            verticalAlignment = Alignment.Top
        ) {
            // A null contentDescription makes the icon decorative, so accessibility services skip
            // it and read only the banner text.
            Icon(
                painter = painterResource(DrawableResources.bannerIcon),
                contentDescription = null,
                modifier = Modifier
                    .size(AppDimens.iconSize())
                    .padding(top = AppDimens.iconTopPadding()),
                tint = ThemeColors.iconTint()
            )
            // Unlike the info text, this call passes no span style, and it bolds two phrases
            // rather than one.
            Text(
                text = buildContentWithBoldText(
                    stringResource(StringRes.consentBannerText),
                    arrayOf(stringResource(StringRes.bannerBoldPhrase), stringResource(StringRes.consentBoldPhrase))
                ),
                style = BrandedThemeAccessor.typography.body().regular()
            )
        }
    }
}
