/*
 * Shows a full-screen promotional interstitial as a scrollable rounded card on the themed screen
 * background. The card holds a header banner with a centred logo, a title, a description, three
 * bullet rows, a primary button and a text-style secondary action, stacked top to bottom. The two
 * optional callbacks reach only the two actions. All text comes from string resources and all
 * styling from the branding theme accessors. Each bullet row is merged into one accessibility
 * node, and its bullet mark is hidden from screen readers.
 */
package talmerel

import app.resources.DrawableResources
import resources.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.dordevan.branding.theme.BrandedThemeAccessor
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.views.PrimaryButton

/**
 * Both callbacks default to null and are called with ?.invoke, so a null callback leaves its
 * control tappable but makes the tap do nothing. The secondary Box still reports Role.Button
 * either way.
 */
@Composable
fun BrandedShortInterstitial(
    onPrimaryClick: (() -> Unit)? = null,
    onSecondaryClick: (() -> Unit)? = null
) {
    // systemBarsPadding comes before fillMaxSize, so the surface fills only the area inside the
    // system bars. In the Column, padding sits before verticalScroll, so the outer margin stays
    // fixed while content scrolls. background sits after verticalScroll, so the rounded card
    // colour scrolls with its content.
    Surface(
        modifier = Modifier.systemBarsPadding().fillMaxSize(),
        color = ThemeColors.screenBackground(),
        content = {
            Column(
                modifier = Modifier
                    .wrapContentHeight()
                    .padding(horizontal = AppDimens.outerPadding(), vertical = AppDimens.cardVerticalPadding())
                    .verticalScroll(rememberScrollState())
                    .background(color = ThemeColors.cardBackground(), shape = RoundedCornerShape(12.dp)),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Top
            ) {
                // Header
                Header()

                // Title under header
                Text(
                    text = stringResource(StringRes.interstitialTitle),
                    modifier = Modifier.padding(
                        start = AppDimens.textPadding(),
                        top = AppDimens.outerPadding(),
                        end = AppDimens.textPadding(),
                        bottom = AppDimens.innerPadding(),
                    ),
                    style = AppTypography.titleStyle(),
                )

                // Description
                Text(
                    text = stringResource(StringRes.interstitialDescription),
                    modifier = Modifier.padding(
                        start = AppDimens.textPadding(),
                        top = AppDimens.innerPadding(),
                        end = AppDimens.textPadding(),
                        bottom = AppDimens.outerPadding()
                    ),
                    style = BrandedThemeAccessor.typography.body().primary()
                )

                // The three bullets are shown in a fixed order, each pairing one title resource
                // with one body resource.
                Bullet(
                    titleRes = StringRes.bulletOneTitle,
                    bodyRes = StringRes.bulletOneBody
                )
                Bullet(
                    titleRes = StringRes.bulletTwoTitle,
                    bodyRes = StringRes.bulletTwoBody
                )
                Bullet(
                    titleRes = StringRes.bulletThreeTitle,
                    bodyRes = StringRes.bulletThreeBody
                )

                // Primary CTA under bullets
                PrimaryButton(
                    text = stringResource(StringRes.primaryButtonText),
                    modifier = Modifier
                        .padding(
                            start = AppDimens.outerPadding(),
                            top = AppDimens.buttonTopSpacing(),
                            end = AppDimens.outerPadding()
                        )
                        .fillMaxWidth(),
                    onClick = { onPrimaryClick?.invoke() }
                )

                // Secondary CTA below primary
                Box(
                    modifier = Modifier
                        .heightIn(min = AppDimens.linkMinHeight())
                        .fillMaxWidth()
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = { onSecondaryClick?.invoke() },
                            role = Role.Button
                        ),
                ) {
                    // The enclosing Box's heightIn sets a minimum tap height, and the centred text
                    // sits inside it. The top padding is a fixed 15.dp while the bottom uses the
                    // theme text padding. The click has indication = null, so no ripple shows, and
                    // its remembered interaction source survives recomposition.
                    Text(
                        modifier = Modifier
                            .align(Alignment.Center)
                            .padding(
                                top = 15.dp,
                                bottom = AppDimens.textPadding()
                            ),
                        text = stringResource(StringRes.secondaryButtonText),
                        fontFamily = AppTypography.brandFontFamily(),
                        fontSize = AppDimens.labelFontSize(),
                        textAlign = TextAlign.Center,
                        color = ThemeColors.linkTextColor()
                    )
                }
            }
        }
    )
}

/**
 * Builds the banner by layering a logo over a background image in one Box.
 */
@Composable
private fun Header() {
    Box(modifier = Modifier.fillMaxWidth()) {
        // With ContentScale.FillWidth the image is scaled to the full width and its height follows
        // the image's aspect ratio. The empty contentDescription keeps this decorative layer out
        // of accessibility.
        Image(
            modifier = Modifier
                .fillMaxWidth(),
            painter = painterResource(DrawableResources.headerBackground),
            contentDescription = null,
            contentScale = ContentScale.FillWidth
        )
        // background comes before padding, so the logo colour also fills the padding around the
        // image. size comes after padding, so the logo itself measures logoWidth by logoHeight
        // inside that padded block, which is centred over the banner.
        Image(
            modifier = Modifier
                .background(color = ThemeColors.logoBackground())
                .align(Alignment.Center)
                .padding(AppDimens.outerPadding())
                .size(AppDimens.logoWidth(), AppDimens.logoHeight()),
            painter = painterResource(DrawableResources.logo),
            contentDescription = stringResource(StringRes.logoDescription)
        )
    }
}

/**
 * titleRes and bodyRes are string resource ids that are resolved with stringResource.
 */
@Composable
private fun Bullet(
    titleRes: Int,
    bodyRes: Int
) {
    // mergeDescendants = true makes a screen reader announce the title and body as one item. The
    // start inset is a fixed 28.dp rather than a theme dimension.
    Row(
        modifier = Modifier
            .padding(start = 28.dp, top = AppDimens.outerPadding(), end = AppDimens.textPadding())
            .semantics(mergeDescendants = true) {},
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start
    ) {
        // clearAndSetSemantics with an empty block removes the bullet mark from the accessibility
        // tree, so the merged row is read without it.
        Text(
            text = stringResource(StringRes.bulletMark),
            modifier = Modifier.padding(end = AppDimens.innerPadding()).then(Modifier.clearAndSetSemantics {}),
            fontWeight = FontWeight.Medium,
            color = ThemeColors.bulletTextColor(),
        )
        Column(
            modifier = Modifier,
            horizontalAlignment = Alignment.Start
        ) {
            // The title uses the label font size at medium weight, which sets it apart from the
            // body text below.
            Text(
                text = stringResource(titleRes),
                modifier = Modifier,
                fontWeight = FontWeight.Medium,
                color = ThemeColors.bulletTextColor(),
                fontFamily = AppTypography.brandFontFamily(),
                fontSize = AppDimens.labelFontSize(),
            )
            // The body uses the body font size with the same colour and font family as the title.
            Text(
                text = stringResource(bodyRes),
                fontFamily = AppTypography.brandFontFamily(),
                fontSize = AppDimens.bodyFontSize(),
                color = ThemeColors.bulletTextColor()
            )
        }
    }
}
