/*
 * Draws the care-team status card as a full-width column. The column holds the status message and
 * an underlined link that calls onSeeAllClick when tapped.
 */
package careteam

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import bc.Strings
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.ThemeColors
import dc.CareTeamStatus

/** The care team's status message under the care-team card, with a link to see all of the team. */
@Composable
fun CareTeamStatusBanner(status: CareTeamStatus, onSeeAllClick: () -> Unit) {
    // Modifier order matters here. The first padding lies outside the background, so an uncoloured
    // margin stays around the card. The second padding insets the content within the coloured
    // area.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = AppDimens.spacingMedium, vertical = AppDimens.spacingSmall)
            .background(color = ThemeColors.cardBackground)
            .padding(AppDimens.spacingMedium)
    ) {
        BodyText(status.message)
        // Only this link text reacts to taps, not the whole card. Its top padding comes before
        // clickable, so the gap above the text is outside the tap area.
        Text(
            text = stringResource(Strings.careTeamSeeAll),
            modifier = Modifier
                .padding(top = AppDimens.spacingSmall)
                .clickable(onClick = onSeeAllClick),
            textDecoration = TextDecoration.Underline
        )
    }
}
