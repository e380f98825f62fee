/*
 * Builds a vertically scrolling Compose screen: a themed Surface holds one scrolling column with a
 * header, then a padded inner column with title text, description text, three Bullet rows and an
 * InterstitialButtons call. The two click callbacks are never invoked here; they are only
 * forwarded to InterstitialButtons, so leaving them null has whatever effect that call gives null.
 * Bullet gives every row the same spacing, icon treatment and text styling, and only the resource
 * ids differ.
 */
package talmerel

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.resources.DrawableResources
import app.resources.StringRes
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.BrandedThemeAccessor
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.branding.theme.views.LogoHeader as logoHeader

/**
 * Branded long HPE interstitial: a logo header, a title, a description, three bullets
 * and the action buttons, all in a vertically scrolling column.
 */
@Composable
fun OviaBrandedLongInterstitial(
    onPrimaryClick: (() -> Unit)? = null,
    onSecondaryClick: (() -> Unit)? = null,
) {
    Surface(color = ThemeColors.backgroundColor) {
        // Because the scroll sits on the outer column, the header scrolls away with the content;
        // rememberScrollState keeps the position across recompositions.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState()),
        ) {
            // The header is outside the padded inner column, so the start, top and end padding
            // below do not apply to it.
            logoHeader()

            // Padded content section
            Column(
                modifier = Modifier.padding(
                    start = AppDimens.horizontalPadding,
                    top = AppDimens.contentTopPadding,
                    end = AppDimens.horizontalPadding,
                ),
            ) {
                // The title has no padding of its own; its gap below the header comes from
                // contentTopPadding on the enclosing column.
                Text(
                    text = stringResource(StringRes.interstitialTitle),
                    style = AppTypography.titleStyle,
                )
                // Unlike the title, which uses AppTypography, this text takes its style from
                // BrandedThemeAccessor.
                Text(
                    text = stringResource(StringRes.interstitialDescription),
                    modifier = Modifier.padding(top = AppDimens.titleTopPadding),
                    style = BrandedThemeAccessor.typography.body.regular,
                )

                // Bullet 1
                Bullet(
                    iconRes = DrawableResources.bulletIcon1,
                    titleRes = StringRes.bulletOneTitle,
                    bodyRes = StringRes.bulletOneBody,
                )

                // Bullet 2
                Bullet(
                    iconRes = DrawableResources.bulletIcon2,
                    titleRes = StringRes.bulletTwoTitle,
                    bodyRes = StringRes.bulletTwoBody,
                )

                // Bullet 3
                Bullet(
                    iconRes = DrawableResources.bulletIcon3,
                    titleRes = StringRes.bulletThreeTitle,
                    bodyRes = StringRes.bulletThreeBody,
                )

                // The gap above the buttons is handed over as topPadding rather than applied as a
                // modifier here, and both callbacks pass through unchanged, null included.
                InterstitialButtons(
                    topPadding = AppDimens.buttonSpacing,
                    onPrimaryClick = onPrimaryClick,
                    onSecondaryClick = onSecondaryClick,
                )
            }
        }
    }
}

/**
 * iconRes must be a drawable id and titleRes and bodyRes string ids, because they go straight to
 * painterResource and stringResource during composition.
 */
@Composable
private fun Bullet(
    iconRes: Int,
    titleRes: Int,
    bodyRes: Int,
) {
    // Each bullet is read by accessibility services as a single unit
    Row(
        modifier = Modifier
            .padding(top = AppDimens.bulletTopPadding)
            .semantics(mergeDescendants = true) {},
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Decorative icon, hidden from accessibility services
        Box(
            modifier = Modifier
                .padding(end = AppDimens.horizontalPadding)
                .size(60.dp)
                .background(ThemeColors.bulletIconBackground, CircleShape)
                .clearAndSetSemantics {},
            contentAlignment = Alignment.Center,
        ) {
            // Color.Unspecified draws the drawable in its own colors. The height cap of 30 dp
            // inside the centered 60 dp circle leaves at least 15 dp above and below; the end
            // padding stays outside the circle because it comes before size and background.
            Icon(
                painter = painterResource(iconRes),
                contentDescription = null,
                modifier = Modifier.heightIn(max = 30.dp),
                tint = Color.Unspecified,
            )
        }
        // Placed after the fixed-size icon box, this column gets the remaining row width, so long
        // text wraps here.
        Column {
            // Title and body share color and font family; the title is set apart only by SemiBold
            // weight and bulletTitleFontSize.
            Text(
                text = stringResource(titleRes),
                color = ThemeColors.primaryTextColor,
                fontSize = AppDimens.bulletTitleFontSize,
                fontWeight = FontWeight.SemiBold,
                fontFamily = AppTypography.brandFontFamily,
            )
            // The body text gets its gap under the title from bulletBodyTopPadding.
            Text(
                text = stringResource(bodyRes),
                modifier = Modifier.padding(top = AppDimens.bulletBodyTopPadding),
                color = ThemeColors.primaryTextColor,
                fontSize = AppDimens.bulletBodyFontSize,
                fontFamily = AppTypography.brandFontFamily,
            )
        }
    }
}
