/*
 * Draws the health profile section: a heading, subheading and intro text, then up to three cards,
 * each with a title, an optional settings icon and value, and a link that runs a caller-supplied
 * callback. MyHealthProfileSection reads the screener and assessment dates from HealthProfile,
 * formats them through PhraseBuilder with the current context, and hands each card's strings and
 * value to HealthProfileAction. The screener card appears only when a screener result exists,
 * while the conditions and assessment cards are always shown.
 */
package careteam

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.ThemeColors
import healthdata.HealthProfile
import healthres.Drawables
import healthres.Strings
import phrase.PhraseBuilder

/**
 * Lays out one card; an empty value, which is the default, hides the icon and value and leaves
 * only the title and link.
 */
@Composable
private fun HealthProfileAction(
    @StringRes titleRes: Int,
    @StringRes linkTextRes: Int,
    @StringRes linkActionRes: Int,
    value: String = "",
    onClick: () -> Unit
) {
    // Padding comes before background, so the rounded surface is inset from the screen edges
    // rather than filling them.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = AppDimens.screenPadding(), vertical = AppDimens.verticalPadding())
            .background(ThemeColors.surface(), RoundedCornerShape(AppDimens.cornerRadius()))
    ) {
        // The title row is read out as a single accessibility node
        Row(
            modifier = Modifier.semantics(mergeDescendants = true) { },
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(id = titleRes),
                modifier = Modifier
                    .padding(start = AppDimens.contentPadding(), top = AppDimens.spacing(), end = AppDimens.spacing()),
                fontSize = AppDimens.titleTextSize(),
                fontWeight = FontWeight.SemiBold,
                fontFamily = AppTypography.titleFontFamily(),
                lineHeight = AppDimens.titleLineHeight()
            )

            if (value != "") {
                // The weighted spacer takes the free width, pushing the icon and value to the end
                // of the row.
                Spacer(modifier = Modifier.weight(1f))
                // No content description because the icon is decorative, and Color.Unspecified
                // keeps the drawable's own colours.
                Icon(
                    painter = painterResource(id = Drawables.ic_settings),
                    contentDescription = null,
                    modifier = Modifier.padding(top = AppDimens.spacing()),
                    tint = Color.Unspecified
                )

                Text(
                    text = value,
                    modifier = Modifier
                        .padding(start = AppDimens.smallSpacing(), top = AppDimens.spacing(), end = AppDimens.contentPadding()),
                    fontSize = AppDimens.bodyTextSize(),
                    lineHeight = AppDimens.bodyLineHeight()
                )
            }
        }

        // linkTextRes is the visible link text and linkActionRes is its content description for
        // screen readers.
        LinkText(
            textRes = linkTextRes,
            contentDescriptionRes = linkActionRes,
            modifier = Modifier
                .padding(start = AppDimens.contentPadding(), top = AppDimens.smallSpacing(), bottom = AppDimens.spacing()),
            onClick = onClick
        )
    }
}

@Composable
fun MyHealthProfileSection(
    healthProfile: HealthProfile,
    onRetakeAssessmentClick: () -> Unit,
    onRetakeScreenerClick: () -> Unit,
    onReviewHealthConditionsClick: () -> Unit
) {
    // PhraseBuilder takes a Context, so the date formatting below needs it in addition to
    // stringResource.
    val context = LocalContext.current
    Column(
        modifier = Modifier
        .fillMaxWidth()
        .background(ThemeColors.background())
    ) {
        Heading(
            text = stringResource(id = Strings.myHealthProfile),
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = AppDimens.topSpacing(), bottom = AppDimens.bottomSpacing())
        )

        Subheading(
            text = stringResource(id = Strings.yourInformation),
            modifier = Modifier
                .padding(start = AppDimens.screenPadding(), bottom = AppDimens.spacing())
        )

        BodyText(
            text = stringResource(id = Strings.healthProfileSubtitle),
            modifier = Modifier
                .padding(
                    start = AppDimens.screenPadding(),
                    end = AppDimens.screenPadding(),
                    bottom = AppDimens.bottomSpacing()
                ),
            color = ThemeColors.onSurface()
        )

        // No screener card is drawn when the result is empty, whatever the date.
        if (healthProfile.screenerResult().isNotEmpty()) {
            // Only the link text depends on the date, and the action description is screenerAction
            // in both cases. For example, an empty date gives the screenerStart link and no value.
            val (titleRes, actionRes) = if (healthProfile.screenerDate().isEmpty())
                Strings.screenerStart to Strings.screenerAction
            else Strings.screenerDone to Strings.screenerAction

            // An empty date yields an empty value, which makes HealthProfileAction hide the icon
            // and date text.
            val date = if (healthProfile.screenerDate().isEmpty()) "" else
                PhraseBuilder.from(context, Strings.screenerDateFormat)
                    .put("date", healthProfile.screenerDate())
                    .format().toString()

            HealthProfileAction(
                titleRes = Strings.screener,
                linkTextRes = titleRes,
                linkActionRes = actionRes,
                value = date,
                onClick = { onRetakeScreenerClick() }
            )
        }

        // No value is passed, so this card shows only its title and link.
        HealthProfileAction(
            titleRes = Strings.conditions,
            linkTextRes = Strings.review,
            linkActionRes = Strings.reviewAction,
            onClick = { onReviewHealthConditionsClick() }
        )

        // Unlike the screener date, the assessment date is formatted unconditionally, even when it
        // is empty.
        HealthProfileAction(
            titleRes = Strings.assessment,
            linkTextRes = Strings.retake,
            linkActionRes = Strings.retakeAction,
            value = PhraseBuilder.from(context, Strings.assessmentDateFormat)
                .put("date", healthProfile.assessmentDate())
                .format().toString(),
            onClick = { onRetakeAssessmentClick() }
        )
    }
}
