/*
 * Draws a full-width, horizontally centred error view from an ErrorMessage: its title, an image
 * loaded from the message's image URL, the message text, and optionally a retry label. The retry
 * label appears only when a retry callback is passed, and tapping it calls that callback directly.
 * Spacing, text sizes and the accent colour come from the shared branding theme. The component
 * keeps no state of its own; the image painter handles loading the remote URL asynchronously and
 * keeps its request across recompositions.
 */
package app.torrera

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.resources.R
import coil.compose.rememberAsyncImagePainter
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.LocalBrandColors
import errordialog.ErrorMessage

@Composable
fun ErrorScreen(
    error: ErrorMessage,
    modifier: Modifier = Modifier,
    onRetryClick: (() -> Unit)? = null,
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = modifier.fillMaxWidth()
    ) {
        Text(
            text = error.title,
            style = AppTypography.titleMedium,
            modifier = Modifier.padding(horizontal = AppDimens.lBoy)
        )
        // The image box is forced to 220 dp square regardless of parent constraints, with vertical
        // padding around it.
        Image(
            painter = rememberAsyncImagePainter(
                error.imageUrl
            ),
            contentScale = ContentScale.Fit,
            modifier = Modifier
                .padding(vertical = AppDimens.lGirl)
                .requiredSize(220.dp)
                .fillMaxWidth(),
            contentDescription = null
        )

        Text(
            text = error.message,
            fontSize = AppDimens.textSizeBody,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .padding(horizontal = AppDimens.lBoy)
        )
        // Shown only when a callback is supplied; with null the screen has no retry action at all.
        onRetryClick?.let { retry ->
            Text(
                text = stringResource(R.string.retry_button),
                color = LocalBrandColors.current.accent,
                fontSize = AppDimens.textSizeButton,
                modifier = Modifier
                    .padding(top = AppDimens.lBoy)
                    .clickable { retry() },
            )
        }
    }
}
