/*
 * Builds a Compose interstitial screen: a scrolling column with a logo header, a two-part heading,
 * a fixed message, the caller's title, a tappable icon-and-label row, help text and a support
 * link, all above a bottom bar of two full-width buttons. InterstitialScreen holds one HazeState.
 * That state ties the scrolling column, as haze source, to the haze effect on the bottom bar. The
 * four caller callbacks are passed down to MainContent and ButtonsSection, and each defaults to a
 * no-op.
 */
package com.britezo.ovia.ui.activity

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.BrandedThemeAccessor
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.branding.theme.actionLabelStyle
import com.dordevan.branding.theme.appendLink
import com.dordevan.branding.theme.handleLinkClick
import com.dordevan.branding.theme.views.RoundedInverseButton
import com.dordevan.branding.theme.views.RoundedPrimaryButton
import com.dordevan.branding.theme.views.bottomHaze
import com.dordevan.branding.theme.views.LogoHeader as logoHeader
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.hazeSource
import resources.R

/**
 * Callback names shift between levels. onPrimaryAction drives the icon-and-label row in
 * MainContent. onSecondaryAction drives the filled bottom button, and onTertiaryAction drives the
 * inverse bottom button. onTextAction receives the support URL when the link text is tapped.
 */
@Suppress("MagicNumber")
@Composable
fun InterstitialScreen(
    title: String,
    onPrimaryAction: () -> Unit = { /* no-op */ },
    onSecondaryAction: () -> Unit = { /* no-op */ },
    onTertiaryAction: () -> Unit = { /* no-op */ },
    onTextAction: (String) -> Unit = { /* no-op */ }
) {
    BackHandler(enabled = false) { /* no-op */ }
    // remember keeps one HazeState across recompositions. hazeSource and bottomHaze must share the
    // same instance for the bar's effect to draw from the column.
    val hazeState = remember { HazeState() }

    // Only the bottom inset from the Scaffold is applied to the column. This keeps the end of the
    // scrolled content reachable above the button bar.
    Scaffold(
        bottomBar = {
            ButtonsSection(
                primaryAction = onSecondaryAction,
                secondaryAction = onTertiaryAction,
                modifier = Modifier
                    .bottomHaze(
                        hazeState = hazeState,
                        tint = ThemeColors.bottomBarContainer()
                    )
            )
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .padding(bottom = paddingValues.calculateBottomPadding())
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .hazeSource(hazeState),
            verticalArrangement = Arrangement.Top
        ) {
            // logoHeader is the branding LogoHeader composable, imported under a lowercase alias.
            logoHeader()
            MainContent(
                title = title,
                primaryAction = onPrimaryAction,
                textAction = onTextAction
            )
        }
    }
}

@Suppress("MagicNumber")
@Composable
private fun MainContent(
    title: String,
    primaryAction: () -> Unit,
    textAction: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .padding(horizontal = AppDimens.contentHorizontalPadding()),
        verticalArrangement = Arrangement.Top
    ) {
        // The heading is one Text with two parts: the title resource, a line break, and then a
        // highlight span restyled with headlineHighlight. The heading() semantics marks the whole
        // Text as a heading for accessibility navigation.
        Text(
            text =
                buildAnnotatedString {
                    append(stringResource(R.string.interstitial_title))
                    append('\n')
                    withStyle(
                        style = BrandedThemeAccessor.typography
                            .headlineHighlight()
                            .copy(
                                color = ThemeColors.headingText()
                            ).toSpanStyle()
                    ) {
                        append(stringResource(R.string.interstitial_title_highlight))
                    }
                },
            modifier =
                Modifier
                    .padding(
                        horizontal = AppDimens.headingHorizontalPadding(),
                        vertical = AppDimens.sectionPadding()
                    ).semantics {
                        this.heading()
                    },
            style =
                BrandedThemeAccessor.typography
                    .headline()
                    .copy(
                        color = ThemeColors.headingText()
                    )
        )
        Text(
            text = stringResource(R.string.interstitial_message),
            style = BrandedThemeAccessor.typography.body().regular()
        )
        // The caller-supplied title appears here as emphasized body text, not in the heading
        // above.
        Text(
            text = title,
            modifier = Modifier.padding(top = AppDimens.sectionPadding()),
            style = BrandedThemeAccessor.typography.body().emphasized()
        )
        // minimumInteractiveComponentSize comes before clickable, so the touch target grows to
        // Material's minimum size even though the row's content is small. Role.Button lets
        // accessibility services announce the row as a button.
        Row(
            modifier =
                Modifier
                    .minimumInteractiveComponentSize()
                    .clickable(role = Role.Button, onClick = primaryAction),
            horizontalArrangement = Arrangement.Start,
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_interstitial_action),
                contentDescription = "",
                modifier = Modifier
                    .size(20.dp)
                    .padding(end = AppDimens.itemSpacing()),
                tint = ThemeColors.accent()
            )
            Text(
                text = stringResource(R.string.interstitial_action_label),
                style = actionLabelStyle(),
            )
        }
        Text(
            text = stringResource(R.string.interstitial_help_text),
            modifier = Modifier
                .padding(top = AppDimens.itemSpacing()),
            style = BrandedThemeAccessor.typography.body().regular()
        )
        // The URL is the base_url resource with "support" appended directly, with no separator
        // added. The resource's own ending therefore decides the resulting path.
        val url = "${stringResource(R.string.base_url)}support"
        val text =
            buildAnnotatedString {
                // The leading newline puts an empty line between the help text above and the
                // support prompt.
                append('\n')
                append(stringResource(R.string.interstitial_support_prompt))
                withStyle(
                    style = BrandedThemeAccessor.typography
                        .body()
                        .link()
                        .copy(
                            color = ThemeColors.accent()
                        ).toSpanStyle()
                ) {
                    // appendLink, from the branding library, attaches url to the link label inside
                    // the accent-colored link style.
                    appendLink(stringResource(R.string.interstitial_support_link), url)
                }
            }
        // The onClick lambda is remembered with text, url and textAction as keys. A new lambda is
        // created only when one of those changes.
        ClickableText(
            text = text,
            modifier = Modifier.padding(bottom = AppDimens.itemSpacing()),
            style = BrandedThemeAccessor.typography.body().regular(),
            onClick = remember(text, url, textAction) {
                {
                    // ClickableText passes the tapped character offset, which goes to
                    // handleLinkClick together with url. The inner callback ignores its argument
                    // and hands textAction the url built above.
                    text.handleLinkClick(url, it) { _ ->
                        textAction(url)
                    }
                }
            }
        )
    }
}

@Composable
private fun ButtonsSection(
    primaryAction: () -> Unit,
    secondaryAction: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // navigationBarsPadding keeps the buttons clear of the system navigation bar. spacedBy places
    // buttonSpacing between the two buttons only, and the top padding reuses that same spacing.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .padding(
                start = AppDimens.sectionPadding(),
                top = AppDimens.buttonSpacing(),
                end = AppDimens.sectionPadding(),
                bottom = AppDimens.sectionPadding()
            ),
        verticalArrangement = Arrangement
            .spacedBy(
                AppDimens.buttonSpacing()
            ),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The filled button runs primaryAction, which InterstitialScreen supplies from its
        // onSecondaryAction parameter.
        RoundedPrimaryButton(
            text = stringResource(R.string.interstitial_primary_button),
            onClick = primaryAction,
            modifier = Modifier.fillMaxWidth(),
        )
        // The inverse button runs secondaryAction, which InterstitialScreen supplies from its
        // onTertiaryAction parameter.
        RoundedInverseButton(
            text = stringResource(R.string.interstitial_secondary_button),
            onClick = secondaryAction,
            modifier = Modifier.fillMaxWidth()
        )
    }
}
