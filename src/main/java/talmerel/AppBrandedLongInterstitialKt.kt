/*
 * Builds a scrollable, theme-styled interstitial screen from top to bottom: the arc header, a
 * centred overline, a centred message, three bordered feature rows and the button area. Each
 * feature row is drawn by Bullet from one drawable id and two string ids, so the public composable
 * only picks resources and their order. Colours, sizes and fonts come from ThemeColors, AppDimens,
 * AppTypography and BrandedThemeAccessor. The two nullable callbacks pass through untouched to
 * InterstitialButtons.
 */
package talmerel

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.dordevan.branding.theme.BrandedThemeAccessor
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.AppDimens
import app.resources.DrawableResources
import app.resources.StringRes

/**
 * Branded long HPE interstitial: header, overline, message, three feature
 * bullets and the button area.
 *
 * [onPrimaryCta] and [onDismiss] are passed on to the button area unchanged.
 */
@Composable
fun AppBrandedLongInterstitial(
    onPrimaryCta: (() -> Unit)? = null,
    onDismiss: (() -> Unit)? = null,
) {
    // The Surface paints the theme background behind the whole column, including any part that
    // scrolls into view.
    Surface(color = ThemeColors.background()) {
        // fillMaxSize comes before verticalScroll, so the column's frame fills the screen while
        // its content may grow taller and scroll. rememberScrollState keeps the offset across
        // recompositions. Start alignment is the default; the overline and message override it
        // with CenterHorizontally, and the bullet rows fill the width.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // --- Header ---
            InterstitialArcHeader()

            // --- Overline ---
            Text(
                text = stringResource(StringRes.hpe_interstitial_overline),
                modifier = Modifier
                    .padding(top = AppDimens.overlineTopPadding())
                    .align(Alignment.CenterHorizontally),
                color = ThemeColors.overlineText(),
                fontSize = AppDimens.overlineFontSize(),
                fontWeight = FontWeight.SemiBold,
                fontFamily = AppTypography.fontFamily(),
            )

            // --- Message ---
            Text(
                text = stringResource(StringRes.hpe_interstitial_message),
                modifier = Modifier
                    .padding(
                        start = AppDimens.messageHorizontalPadding(),
                        top = AppDimens.contentPadding(),
                        end = AppDimens.messageHorizontalPadding(),
                        bottom = AppDimens.textSpacing(),
                    )
                    .align(Alignment.CenterHorizontally),
                textAlign = TextAlign.Center,
                style = BrandedThemeAccessor.typography.body().primary,
            )

            // --- Feature bullets ---
            Bullet(
                drawableResId = DrawableResources.hpe_bullet_1_icon,
                titleRes = StringRes.hpe_bullet_1_title,
                descriptionRes = StringRes.hpe_bullet_1_description,
            )
            // Each Bullet brings its own 24dp top padding, so rows need no spacer between them,
            // and call order is display order.
            Bullet(
                drawableResId = DrawableResources.hpe_bullet_2_icon,
                titleRes = StringRes.hpe_bullet_2_title,
                descriptionRes = StringRes.hpe_bullet_2_description,
            )
            // Adding or removing a row means adding or removing one such call with its own
            // drawable, title and description resources.
            Bullet(
                drawableResId = DrawableResources.hpe_bullet_3_icon,
                titleRes = StringRes.hpe_bullet_3_title,
                descriptionRes = StringRes.hpe_bullet_3_description,
            )

            // --- Buttons ---
            InterstitialButtons(
                37.dp,
                onPrimaryCta,
                onDismiss,
                AppDimens.buttonsPadding(),
            )
        }
    }
}

/**
 * Lays out one feature row: a decorative icon in a circle, then a title above a description. The
 * ids go to painterResource and stringResource, which throw if an id does not resolve to a
 * resource.
 */
@Composable
private fun Bullet(
    drawableResId: Int,
    titleRes: Int,
    descriptionRes: Int,
) {
    // Padding comes before border, so the 6dp rounded border is drawn inside the padded area,
    // leaving a 24dp gap above each card. mergeDescendants makes TalkBack read the title and
    // description as one node.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = AppDimens.contentPadding(), top = 24.dp, end = AppDimens.contentPadding())
            .border(1.dp, BrandedThemeAccessor.colors.border, RoundedCornerShape(6.dp))
            .semantics(mergeDescendants = true) {},
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Padding before size places the padding outside the 70dp circle, and background after
        // size tints only that circle. With 25dp above and below, each row is at least 25 + 70 +
        // 25 = 120dp tall. clearAndSetSemantics removes the icon from the accessibility tree.
        Box(
            modifier = Modifier
                .padding(start = AppDimens.iconStartPadding(), top = 25.dp, bottom = 25.dp, end = AppDimens.contentPadding())
                .size(70.dp)
                .background(BrandedThemeAccessor.colors.iconBackground, CircleShape)
                .clearAndSetSemantics {},
            contentAlignment = Alignment.Center,
        ) {
            // The icon is capped at 30dp wide and 40dp tall so it fits inside the 70dp circle,
            // where the Box centres it. Color.Unspecified keeps the drawable's own colours instead
            // of a tint.
            Icon(
                painter = painterResource(drawableResId),
                contentDescription = null,
                modifier = Modifier.heightIn(max = 40.dp).widthIn(max = 30.dp),
                tint = Color.Unspecified,
            )
        }

        // The text column takes the width left after the icon box. Its 22dp top padding sits 3dp
        // above the icon's 25dp.
        Column(
            modifier = Modifier.padding(top = 22.dp, bottom = 22.dp, end = AppDimens.contentPadding()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The title differs from the description only in its SemiBold weight. Colour, size and
            // font family are the same.
            Text(
                text = stringResource(titleRes),
                color = ThemeColors.bulletText(),
                fontSize = AppDimens.bulletFontSize(),
                fontWeight = FontWeight.SemiBold,
                fontFamily = AppTypography.fontFamily(),
            )
            // The textSpacing top padding sets the gap below the title. Long descriptions wrap
            // within the column's width.
            Text(
                text = stringResource(descriptionRes),
                modifier = Modifier.padding(top = AppDimens.textSpacing()),
                color = ThemeColors.bulletText(),
                fontSize = AppDimens.bulletFontSize(),
                fontFamily = AppTypography.fontFamily(),
            )
        }
    }
}
