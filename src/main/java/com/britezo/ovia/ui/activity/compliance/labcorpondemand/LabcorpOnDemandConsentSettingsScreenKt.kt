/*
 * Renders a consent settings screen with a title bar, a scrolling body of explanatory text and a
 * consent switch, and a bottom button. Consent state is hoisted: the caller passes consented and
 * gets changes through onConsentChanged, so the switch shows only the value the caller feeds back.
 * A shared HazeState links the body, marked as the haze source, to the bottom bar, which draws a
 * tinted haze over the content scrolling beneath it. The title bar's navigation click calls
 * onPrimaryAction, while the bottom button calls onSecondaryAction.
 */
package com.britezo.ovia.ui.activity.compliance.labcorpondemand

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.BrandedThemeAccessor
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.branding.theme.views.HorizontalSwitch
import com.dordevan.branding.theme.views.RoundedPrimaryButton
import com.dordevan.branding.theme.views.bottomHaze
import com.dordevan.branding.theme.views.TopTitleBar as topTitleBar

import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.hazeSource

import app.R

@Composable
fun LabcorpOnDemandPersonalizationConsentSettingsScreen(
    consented: Boolean = false,
    onConsentChanged: (Boolean) -> Unit = {},
    onPrimaryAction: () -> Unit = {},
    onSecondaryAction: () -> Unit = {}
) {
    // remember keeps one HazeState across recompositions, so the source and the bottom bar keep
    // pointing at the same instance; a new one on each pass would break that link.
    val hazeState = remember { HazeState() }

    // Scaffold measures the top and bottom bars and passes their combined insets to the content
    // lambda as paddingValues.
    Scaffold(
        topBar = {
            topTitleBar(stringResource(R.string.consent_settings_title), onNavigationClick = onPrimaryAction)
        },
        bottomBar = {
            ButtonsSection(
                onClick = onSecondaryAction,
                modifier = Modifier.bottomHaze(hazeState, tint = ThemeColors.bottomBarTint()),
            )
        },
    ) { paddingValues ->
        ScreenContent(
            consented = consented,
            paddingValues = paddingValues,
            onConsentChanged = onConsentChanged,
            modifier = Modifier
                .fillMaxSize()
                .hazeSource(hazeState),
        )
    }
}

@Composable
private fun ScreenContent(
    consented: Boolean,
    paddingValues: PaddingValues,
    onConsentChanged: (Boolean) -> Unit,
    modifier: Modifier = Modifier
) {
    // The bar insets go in as contentPadding rather than as modifier padding, so items can scroll
    // beneath the bars while the first and last items still rest clear of them. The modifier
    // padding adds a fixed inset around the whole list.
    LazyColumn(
        modifier = modifier
            .padding(vertical = AppDimens.edgePadding(), horizontal = AppDimens.innerPadding()),
        contentPadding = paddingValues,
        verticalArrangement = Arrangement.spacedBy(AppDimens.itemSpacing())
    ) {
        item {
            Column(verticalArrangement = Arrangement.spacedBy(AppDimens.smallSpacing())) {
                Text(
                    text = "Find the at home blood test that is right for you",
                    style = BrandedThemeAccessor.typography.displayMedium,
                    color = ThemeColors.textPrimary()
                )

                // Each "\n\n" ends a paragraph, so this one Text shows three separate paragraphs.
                Text(
                    text = "We've identified personalized blood test check ups that are specific to your gender tailored to your current pregnancy milestone.\n\n" +
                            "Use your Example Benefits Card to save! No additional cost at the time of service with Labcorp.\n\n" +
                            "By enabling this feature, you can find personalized lab test information connected to your location.",
                    style = BrandedThemeAccessor.typography.bodyMedium,
                    color = ThemeColors.textPrimary()
                )
            }
        }

        item {
            // The switch is controlled: checked comes only from the consented argument. A tap
            // calls onConsentChanged, and the switch changes only if the caller then passes a new
            // consented value.
            HorizontalSwitch(
                checked = consented,
                onCheckChanged = onConsentChanged,
                modifier = Modifier.padding(horizontal = AppDimens.itemSpacing()),
                verticalAlignment = Alignment.Top,
            ) {
                Text(
                    text = "Turn on personalized tests",
                    style = BrandedThemeAccessor.typography.bodySmall.default,
                    color = ThemeColors.textPrimary()
                )
            }
        }
    }
}

@Composable
private fun ButtonsSection(
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The parent's haze modifier comes first in the chain, so the haze covers the whole bar,
    // including the navigation bar area. Then navigationBarsPadding lifts the button above the
    // system bar, and the explicit padding adds edge insets on the sides and bottom and a smaller
    // inner inset on top.
    RoundedPrimaryButton(
        text = stringResource(R.string.consent_settings_button),
        modifier = modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            // start, top, end, bottom
            .padding(
                AppDimens.edgePadding(),
                AppDimens.innerPadding(),
                AppDimens.edgePadding(),
                AppDimens.edgePadding()
            ),
        onClick = onClick,
    )
}
