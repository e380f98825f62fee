/*
 * Renders the enrolled-programs block as a top-to-bottom, start-aligned column: a padded divider,
 * a subheading, body text and a half-width button whose clicks are forwarded to onClick.
 */
package careteam

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.branding.theme.views.PrimaryButtonSmall
import resources.Strings

@Composable
fun EnrolledHealthPrograms(
    onClick: () -> Unit = {}
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(ThemeColors.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The divider colour is a fixed literal, not a ThemeColors value, so it does not follow
        // the theme.
        val colorSC = Color(0xFFA7B9C6)
        Divider(
            modifier = Modifier.padding(
                horizontal = AppDimens.horizontalPadding,
                vertical = AppDimens.verticalPadding
            ),
            thickness = 1.dp,
            color = colorSC,
        )
        Subheading(
            stringResource(Strings.ENROLLED_SUBHEADING),
            modifier = Modifier
                .padding(start = AppDimens.horizontalPadding, bottom = AppDimens.smallSpacing)
        )
        // The body text is padded by horizontalPadding on all four sides, while the subheading
        // above pads only its start and bottom.
        BodyText(
            stringResource(Strings.ENROLLED_BODY),
            modifier = Modifier.padding(AppDimens.horizontalPadding)
        )
        PrimaryButtonSmall(
            text = stringResource(Strings.ENROLLED_BUTTON),
            modifier = Modifier
                .fillMaxWidth(0.5f)
                .padding(
                    start = AppDimens.horizontalPadding,
                    top = AppDimens.horizontalPadding,
                    bottom = AppDimens.verticalPadding
                ),
            onClick = { onClick() }
        )
    }
}
