/*
 * Shows the Php section: a divider, a title, body text and an action button beside a completion
 * progress bar with a caption. One percentage value drives the button label, the bar's fill and
 * its spoken description. The button only forwards to the caller's callback. Both parameters have
 * defaults, so with no arguments the section shows 0% with a no-op button.
 */
package careteam

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.branding.theme.views.CompletionProgressBar
import com.dordevan.branding.theme.views.PrimaryButtonSmall
import phrase.PhraseBuilder
import res.Strings

@Composable
fun PhpSection(
    percentage: Int = 0,
    onPrimaryActionButtonClicked: () -> Unit = {}
) {
    // The Context is captured here because LocalContext.current is composable and cannot be read
    // inside the semantics lambda, where PhraseBuilder needs it.
    val context = LocalContext.current
    // Action button text depends on the completion percentage
    val actionButtonLabel = when (percentage) {
        in 1..99 -> Strings.phpActionInProgress
        100 -> Strings.phpActionComplete
        else -> Strings.phpActionNotStarted
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(color = ThemeColors.white100)
            .padding(horizontal = AppDimens.pagePadding)
    ) {
        HorizontalDivider(
            modifier = Modifier.padding(vertical = AppDimens.dividerPadding),
            thickness = (1).dp,
            color = ThemeColors.border
        )
        Subheading(
            text = stringResource(Strings.phpSectionTitle),
            modifier = Modifier.padding(bottom = AppDimens.sectionGap)
        )
        // Weights 5, 1 and 4 split the row width 50%, 10% and 40%: the text and button column, an
        // empty gap, then the progress column.
        Row {
            Column(modifier = Modifier.weight(5f)) {
                BodyText(
                    text = stringResource(Strings.phpSectionBody),
                    modifier = Modifier.padding(bottom = AppDimens.bodyBottomPadding)
                )
                PrimaryButtonSmall(
                    text = stringResource(actionButtonLabel),
                    onClick = { onPrimaryActionButtonClicked() },
                    modifier = Modifier.fillMaxWidth()
                )
            }
            Spacer(Modifier.weight(1f))
            Column(
                modifier = Modifier.weight(4f),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // clearAndSetSemantics drops the bar's own semantics and leaves only one sentence.
                // That sentence comes from the phpProgressDescription template with its
                // "percentage" placeholder filled, so screen readers hear the value as a phrase.
                CompletionProgressBar(
                    modifier = Modifier.clearAndSetSemantics {
                        contentDescription = PhraseBuilder.from(context, Strings.phpProgressDescription)
                            .put("percentage", percentage)
                            .format()
                            .toString()
                    },
                    percent = percentage,
                    color = ThemeColors.white100
                )
                Text(
                    stringResource(Strings.phpProgressCaption),
                    color = ThemeColors.sand,
                    fontSize = AppDimens.bodyFontSize,
                    fontWeight = FontWeight.Medium,
                    fontFamily = AppTypography.bodyFontFamily,
                    lineHeight = AppDimens.captionLineHeight,
                    modifier = Modifier.clearAndSetSemantics { }
                )
            }
        }
    }
}
