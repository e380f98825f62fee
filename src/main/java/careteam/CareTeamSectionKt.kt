/*
 * Renders a care team section with Compose: a heading, an intro shown only for an empty team, a
 * row holding an avatar image and a small button, a card with a status line and three bullets, and
 * a status banner. The avatar's measured height is kept in state, and half of it both shifts the
 * row down and pads the card's top, so the image overlaps the card. The first frame lays out with
 * a default height. Once the image reports its size, the section recomposes with the real value.
 * The private Bullet helper draws each icon and text row in the card.
 */
package careteam

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import bc.Drawables
import bc.Strings
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.branding.theme.views.PrimaryButtonSmall
import dc.CareTeam
import phrase.PhraseBuilder

@Composable
fun CareTeamSection(
    careTeam: CareTeam,
    onCallClick: () -> Unit = {},
    onSeeAllClick: () -> Unit = {}
) {
    val context = LocalContext.current
    val density = LocalDensity.current
    // Holds the avatar height in Dp and starts from the default until the image is measured. For
    // example, a 160dp image gives an 80dp row offset and 80dp of card top padding. Writing an
    // equal value does not trigger recomposition, so the measure and recompose cycle settles.
    var stateHeight by remember { mutableStateOf(AppDimens.defaultSectionHeight) }

    Column(
        modifier = Modifier.fillMaxWidth()
    ) {
        Heading(
            stringResource(Strings.careTeamHeading),
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = AppDimens.spacingLarge),
        )

        // An empty team gets the explanatory subheading and body. A filled team skips straight to
        // the avatar row.
        if (careTeam.isEmpty) {
            Subheading(
                stringResource(Strings.careTeamSubheading), modifier = Modifier.padding(
                    start = AppDimens.spacingMedium,
                    top = AppDimens.spacingLarge,
                    bottom = AppDimens.spacingXLarge
                )
            )
            // The phrase template's app_name placeholder is filled with the app name string. The
            // formatted result is turned into a String for the text composable.
            BodyText(
                PhraseBuilder.from(context, Strings.careTeamBody)
                    .put("app_name", stringResource(Strings.appName))
                    .format()
                    .toString(),
                modifier = Modifier.padding(start = AppDimens.spacingMedium)
            )
        }
        // Half of the image height pushes the row down and pads the card below, so the image overlaps the card
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = AppDimens.spacingMedium)
                .offset(y = (stateHeight / 2))
                .alpha(1f),
        ) {
            // The 0.57 and 0.43 weights split the row's width left after padding, so the image
            // takes about 57% and the button the rest.
            Image(
                painter = painterResource(Drawables.careTeamAvatar),
                contentDescription = stringResource(Strings.careTeamAvatarDescription),
                modifier = Modifier
                    .weight(.57f)
                    .padding(start = AppDimens.spacingMedium)
                    .onGloballyPositioned {
                        // Converts the measured pixel height to Dp with the current density. For
                        // example, 480px at density 3 becomes 160dp.
                        stateHeight = with(density) { it.size.height.toDp() }
                    },
                contentScale = ContentScale.Crop,
            )
            PrimaryButtonSmall(
                text = stringResource(Strings.careTeamSeeAll),
                onClick = onCallClick,
                modifier = Modifier
                    .weight(.43f)
                    .padding(horizontal = AppDimens.spacingMedium),
            )
        }
        // Modifier order matters here. The outer horizontal padding insets the card, and the
        // background fills only inside it. The later top padding sits inside the card, leaving
        // room beneath the overlapping image. Merging descendants makes accessibility services
        // read the card's texts as one node.
        Column(
            modifier = Modifier
                .padding(horizontal = AppDimens.spacingMedium)
                .background(color = ThemeColors.cardBackground)
                .padding(top = (stateHeight / 2), bottom = AppDimens.spacingSmall)
                .semantics(mergeDescendants = true) { }
        )
        {
            // The status wording comes from the same isEmpty check as the intro, so both stay
            // consistent.
            Text(
                modifier = Modifier
                    .padding(
                        start = AppDimens.spacingMedium,
                        top = AppDimens.spacingSmall,
                        end = AppDimens.spacingMedium,
                        bottom = AppDimens.spacingMedium
                    ),
                fontFamily = AppTypography.bodyFontFamily(),
                fontWeight = FontWeight.Bold,
                text = stringResource(if (careTeam.isEmpty) Strings.careTeamStatusEmpty else Strings.careTeamStatusFilled),
                fontSize = AppDimens.bodyFontSize,
                lineHeight = AppDimens.statusLineHeight,
            )
            Bullet(Strings.careTeamBulletOne)
            Bullet(Strings.careTeamBulletTwo)
            Bullet(Strings.careTeamBulletThree)
        }

        // The banner appears only when the status is not none, and it gets the see-all callback.
        if (!careTeam.status.isNone) {
            CareTeamStatusBanner(careTeam.status, onSeeAllClick)
        }
    }
}

@Composable
private fun Bullet(stringRes: Int) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = AppDimens.spacingMedium, vertical = AppDimens.spacingXSmall)
    ) {
        // A null description marks the icon as decorative. Color.Unspecified keeps the drawable's
        // own colors instead of tinting it.
        Icon(
            painter = painterResource(Drawables.bulletIcon),
            contentDescription = null,
            tint = Color.Unspecified,
        )
        Text(
            text = stringResource(stringRes),
            modifier = Modifier.padding(start = AppDimens.spacingTiny),
            fontSize = AppDimens.bodyFontSize,
            lineHeight = AppDimens.bulletLineHeight,
        )
    }

}
