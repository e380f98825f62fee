/*
 * Shows a full-screen consent interstitial: a scrolling body with a logo header, title, highlight
 * row with an icon, description, consent switch and info box, above a pinned bar with a primary
 * and a secondary button. The public composable holds one HazeState. The scrolling list uses it as
 * the haze source, and the bottom bar's modifier uses it too, so the bar's effect draws from the
 * content scrolling beneath it. Consent state is held by the caller: the switch shows the caller's
 * checked value and only reports changes through onConsentChange. A view event is logged on entry,
 * back presses are swallowed, and leaving the screen depends on the caller's button callbacks.
 */
package com.britezo.ovia.ui.activity.compliance.labcorpondemand

import analytics.Analytics
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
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
import com.dordevan.branding.theme.views.HorizontalSwitch
import com.dordevan.branding.theme.views.RoundedInverseButton
import com.dordevan.branding.theme.views.RoundedPrimaryButton
import com.dordevan.branding.theme.views.bottomHaze
import com.dordevan.branding.theme.views.InfoBox as infoBox
import com.dordevan.branding.theme.views.LogoHeader as logoHeader
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.hazeSource
import app.resources.DrawableResources
import resources.StringResources

/**
 * With every argument left at its default, the switch stays off, both buttons do nothing and back
 * is consumed, so the screen cannot be left.
 */
@Composable
fun LabcorpOnDemandPersonalizationConsentInterstitialScreen(
    checked: Boolean = false,
    onConsentChange: (Boolean) -> Unit = {},
    onPrimary: () -> Unit = {},
    onSecondary: () -> Unit = {},
) {
    // remember keeps one HazeState across recompositions; creating a new one each time would break
    // the link between the list and the bar's modifier.
    val hazeState = remember { HazeState() }

    // Analytics: screen view
    LaunchedEffect(Unit) {
        // Keyed on Unit, the event fires once each time the screen enters composition, not on
        // recompositions such as a switch toggle.
        Analytics.logEvent("LODConsentInterstitialViewed")
    }

    // Consumes back presses so they do not leave this screen
    BackHandler {}

    // Only the Scaffold's bottom inset is applied, as list content padding rather than as a
    // modifier, so the body scrolls under the button bar but its end can still be scrolled clear
    // of it.
    Scaffold(
        content = { paddingValues ->
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .hazeSource(hazeState),
                contentPadding = PaddingValues(bottom = paddingValues.calculateBottomPadding())
            ) {
                // One item holds the whole body, so the lazy list serves only for scrolling.
                item {
                    logoHeader()
                    InterstitialContent(
                        checked = checked,
                        onConsentChange = onConsentChange
                    )
                }
            }
        },
        bottomBar = {
            ButtonsSection(
                onPrimary = onPrimary,
                onSecondary = onSecondary,
                modifier = Modifier.bottomHaze(
                    hazeState = hazeState,
                    tint = ThemeColors.bottomBarContainer
                )
            )
        }
    )
}

@Composable
private fun InterstitialContent(
    checked: Boolean,
    modifier: Modifier = Modifier,
    onConsentChange: (Boolean) -> Unit
) {
    Column(
        modifier = modifier.padding(horizontal = AppDimens.sectionPadding),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.spacedBy(AppDimens.itemSpacing)
    ) {
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = AppDimens.itemSpacing),
            text = stringResource(StringResources.consentTitle),
            textAlign = TextAlign.Center,
            style = BrandedThemeAccessor.typography.title.style
        )

        // weight(1f) gives the highlight text all the width left after the icon circle, so
        // SpaceEvenly has no spare space to spread.
        Row(
            modifier = Modifier.padding(horizontal = AppDimens.itemSpacing),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceEvenly
        ) {
            Text(
                text = stringResource(StringResources.consentHighlight),
                modifier = Modifier
                    .padding(end = AppDimens.textEndPadding)
                    .weight(1f),
                style = BrandedThemeAccessor.typography.body.label
            )

            // Padding comes before clip, background and size, so the circle is exactly 60dp and
            // the end padding sits outside it, taking 60dp plus itemSpacing of the row's width.
            Box(
                modifier = Modifier
                    .padding(end = AppDimens.itemSpacing)
                    .clip(CircleShape)
                    .background(ThemeColors.iconBackground)
                    .size(size = 60.dp),
                contentAlignment = Alignment.Center
            ) {
                // A null contentDescription marks the icon as decorative for accessibility
                // services.
                Icon(
                    painter = painterResource(DrawableResources.consentIcon),
                    contentDescription = null,
                    tint = ThemeColors.iconTint
                )
            }
        }

        Text(
            text = stringResource(StringResources.consentDescription),
            modifier = Modifier.padding(start = AppDimens.sectionPadding),
            style = BrandedThemeAccessor.typography.body.paragraph
        )

        // The switch holds no state of its own: it reflects checked and passes each toggle to
        // onConsentChange, so it only moves once the caller supplies the new value.
        HorizontalSwitch(
            checked = checked,
            onCheckChanged = onConsentChange,
            modifier = Modifier.padding(horizontal = AppDimens.itemSpacing),
            verticalAlignment = Alignment.Top,
            labelContent = {
                Text(text = stringResource(StringResources.consentSwitchLabel))
            }
        )

        infoBox(
            text = stringResource(StringResources.consentInfo),
            icon = DrawableResources.infoIcon,
            iconTint = ThemeColors.iconTint,
            textColor = ThemeColors.infoText
        )
    }
}

@Composable
private fun ButtonsSection(
    onPrimary: () -> Unit,
    onSecondary: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The caller's modifier comes before navigationBarsPadding and the padding, so whatever it
    // draws spans those insets too, reaching behind the navigation bar.
    Column(
        modifier = modifier
            .navigationBarsPadding()
            .padding(
                start = AppDimens.edgePadding,
                top = AppDimens.sectionPadding,
                end = AppDimens.edgePadding,
                bottom = AppDimens.edgePadding
            ),
        verticalArrangement = Arrangement.spacedBy(AppDimens.sectionPadding),
        horizontalAlignment = Alignment.Start
    ) {
        // The buttons only forward clicks and do not read the consent state, so the primary action
        // works whether or not the switch is on.
        RoundedPrimaryButton(
            text = stringResource(StringResources.consentPrimaryButton),
            onClick = onPrimary,
            modifier = Modifier.fillMaxWidth()
        )
        RoundedInverseButton(
            text = stringResource(StringResources.consentSecondaryButton),
            onClick = onSecondary,
            modifier = Modifier.fillMaxWidth()
        )
    }
}
