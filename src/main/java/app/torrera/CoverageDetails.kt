/*
 * Draws a coverage card in Compose: a rounded surface with a coverage heading and grid, a divider,
 * then a member heading and grid, plus a button when a click handler is given. CoverageDetails
 * turns each section into label-id/value pairs, drops the pairs whose value is null and passes the
 * rest as a LinkedList queue. NameValuePairGrid empties that queue two entries per row, and
 * NameAndValueText draws one label above its value. The label and value styles are file-level
 * values that every cell shares.
 */
package app.torrera

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import app.resources.R
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.branding.theme.views.PrimaryButton
import com.britezo.ovia.utils.getFullStateName
import java.util.LinkedList
import java.util.Queue

/**
 * As private top-level vals, this style and valueStyle are built once, when the file's class is
 * initialised, and not on each composition.
 */
private val labelStyle = TextStyle(
    color = ThemeColors.textSecondary(),
    fontSize = AppDimens.labelFontSize(),
    fontWeight = FontWeight.Medium,
    fontFamily = AppTypography.fontFamily()
)

private val valueStyle = TextStyle(
    color = ThemeColors.textPrimary(),
    fontSize = AppDimens.labelFontSize(),
    fontWeight = FontWeight.Normal,
    fontFamily = AppTypography.fontFamily()
)

@Composable
fun CoverageDetails(
    uiModel: CoverageUi,
    modifier: Modifier = Modifier,
    verticalPadding: Dp = AppDimens.sectionSpacing(),
    onClick: (() -> Unit)? = null,
    horizontalPadding: Dp = AppDimens.padding(),
) {
    // Unlike the file-level styles, the title style is rebuilt on every composition and is shared
    // by both section headings.
    val titleStyle = TextStyle(
        color = ThemeColors.textSecondary(),
        fontSize = AppDimens.titleFontSize(),
        fontWeight = FontWeight.Medium,
        fontFamily = AppTypography.fontFamily()
    )

    // The first padding sits outside the rounded surface as a margin. The second sits inside the
    // background.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = horizontalPadding, vertical = verticalPadding)
            .clip(RoundedCornerShape(AppDimens.cornerRadius()))
            .background(ThemeColors.surface())
            .padding(AppDimens.padding())
    ) {
        // Heading semantics mark both section titles as headings, so screen-reader users can move
        // from one heading to the next.
        Text(
            modifier = Modifier
                .padding(bottom = AppDimens.sectionSpacing())
                .semantics { heading() },
            text = stringResource(R.string.coverage_info_title),
            style = titleStyle
        )
        // A null state reaches getFullStateName as an empty string, so whether the state row shows
        // depends on that call returning null. For example, if only healthPlan is null, the filter
        // keeps three pairs, which makes a row of two and a row of one.
        NameValuePairGrid(
            listOf(
                R.string.sponsor to uiModel.oviaSponsor,
                R.string.health_plan to uiModel.healthPlan,
                R.string.state to getFullStateName(uiModel.state ?: ""),
                R.string.employer to uiModel.employer
            ).filter { it.second != null }.toCollection(LinkedList())
        )
        HorizontalDivider(color = ThemeColors.divider())
        Text(
            modifier = Modifier
                .padding(
                    top = AppDimens.sectionSpacing(),
                    bottom = AppDimens.sectionSpacing()
                )
                .semantics { heading() },
            text = stringResource(R.string.member_info_title),
            style = titleStyle
        )
        // firstName, lastName and dateOfBirth are non-null in CoverageUi, so they always stay.
        // Only postalCode and emailAddress can be dropped, which leaves three to five entries;
        // with three, the rows hold 2 and 1.
        NameValuePairGrid(
            listOf(
                R.string.first_name to uiModel.firstName,
                R.string.last_name to uiModel.lastName,
                R.string.date_of_birth to uiModel.dateOfBirth,
                R.string.postal_code to uiModel.postalCode,
                R.string.email to uiModel.emailAddress
            ).filter { it.second != null }.toCollection(LinkedList())
        )
        // The button appears only when a click handler is supplied.
        onClick?.let {
            PrimaryButton(
                text = stringResource(R.string.coverage_button),
                onClick = it,
                modifier =
                    Modifier.padding(
                        start = AppDimens.smallSpacing(),
                        end = AppDimens.smallSpacing(),
                        top = AppDimens.buttonSpacing()
                    )
                        .fillMaxWidth()
            )
        }
    }
}

// Lays out the label/value pairs two per row, consuming the queue.
@Composable
private fun NameValuePairGrid(queue: Queue<Pair<Int, String?>>) {
    // Merging descendants makes the grid's label and value texts one accessibility node, so
    // TalkBack reads the whole grid as a single item.
    Column(
        modifier = Modifier.fillMaxWidth().semantics(mergeDescendants = true) { }
    ) {
        // The loop ends once the queue is drained; an empty queue leaves an empty Column.
        while (!queue.isEmpty()) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The grid removes entries from the queue as it draws, so the caller builds a
                // fresh list each time. With five member fields the rows hold 2, 2 and 1 entries.
                val first = queue.remove()
                // The left cell takes half the row width. The !! relies on the caller's filter to
                // keep nulls out of the queue; a null value would throw here.
                NameAndValueText(
                    label = stringResource(first.first),
                    value = first.second!!,
                    modifier = Modifier.fillMaxWidth(0.5f)
                )
                // With an odd count, the last row holds only its left cell.
                if (!queue.isEmpty()) {
                    val second = queue.remove()
                    Spacer(Modifier.width(AppDimens.smallSpacing()))
                    // The right cell has no width modifier and uses what is left of the row after
                    // the spacer.
                    NameAndValueText(label = stringResource(second.first), value = second.second!!)
                }
            }
        }
    }
}

@Composable
private fun NameAndValueText(label: String, value: String, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
    ) {
        Text(
            text = label,
            style = labelStyle,
            modifier = Modifier.padding(bottom = AppDimens.labelSpacing())
        )
        Text(
            text = value,
            style = valueStyle,
            modifier = Modifier.padding(bottom = AppDimens.valueSpacing())
        )
    }
}
