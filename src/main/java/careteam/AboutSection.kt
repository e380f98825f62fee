/*
 * Renders a full-width, theme-coloured column holding one centred, half-width button labelled with
 * the ABOUT string, and passes each click on to the caller's onClick.
 */
package careteam

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.branding.theme.views.PrimaryButtonSmall
import resources.Strings

@Composable
fun AboutSection(onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(ThemeColors.background),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Modifiers apply in order: vertical padding equal to AppDimens.buttonHeight goes outside
        // the button, the remaining width is halved, and the button's own height is then fixed to
        // AppDimens.buttonHeight.
        PrimaryButtonSmall(
            text = stringResource(Strings.ABOUT),
            modifier = Modifier
                .padding(vertical = AppDimens.buttonHeight)
                .fillMaxWidth(0.5f)
                .height(AppDimens.buttonHeight),
            onClick = onClick
        )
    }
}
