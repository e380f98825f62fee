/*
 * Draws an interstitial screen's header and its pair of action buttons. The header paints a filled
 * half-ellipse in the header background color, then draws a foreground drawable over it, centered
 * horizontally and resting on the bottom edge. The button column stacks a primary and an inverse
 * button, each full width. The private arc helper is used only by the header.
 */
package talmerel

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.resources.DrawableResources
import app.resources.StringRes
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.BrandedThemeAccessor
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.branding.theme.views.InverseButton
import com.dordevan.branding.theme.views.PrimaryButton

// ── Composables auxiliares ────────────────────────────────────────────────────

@Composable
fun InterstitialArcHeader() {
    val bgColor = ThemeColors.headerBackground
    // The painter is loaded here and not inside the Canvas lambda because painterResource is
    // composable and the draw block is not.
    val painter = painterResource(DrawableResources.arc_header_foreground)
    Canvas(modifier = Modifier.fillMaxWidth().height(100.dp)) {
        // Foreground centrado sobre el arco
        val arcPainter = painter
        // Dibujar el arco de fondo
        drawArc(bgColor)
        // Centrar el foreground en horizontal y apoyarlo en el borde inferior
        val dx = size.width / 2f - arcPainter.intrinsicSize.width / 2f
        // When the drawable is taller than the 100 dp canvas, dy goes negative and the image
        // extends above the canvas top.
        val dy = size.height - arcPainter.intrinsicSize.height
        translate(dx, dy) {
            // The drawable is drawn at its intrinsic size with no scaling, so its pixel size does
            // not follow the canvas width.
            with(arcPainter) { draw(size = intrinsicSize) }
        }
    }
}

/**
 * When either callback is null, its button still shows but a tap does nothing.
 */
@Composable
fun InterstitialButtons(topPadding: Dp, onPrimaryClick: (() -> Unit)?, onSecondaryClick: (() -> Unit)?, horizontalPadding: androidx.compose.ui.unit.Dp = 0.dp) {
    Column(
        modifier = Modifier.navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        PrimaryButton(
            text = stringResource(StringRes.first_log_primary),
            modifier = Modifier.padding(start = horizontalPadding, top = topPadding, end = horizontalPadding).fillMaxWidth(),
            onClick = { onPrimaryClick?.invoke() }
        )
        // Only this button carries the bottom spacing, so the gap below the column comes from it
        // alone.
        InverseButton(
            text = stringResource(StringRes.first_log_secondary),
            modifier = Modifier.padding(start = horizontalPadding, top = AppDimens.buttonSpacing(), end = horizontalPadding, bottom = AppDimens.bottomSpacing()).fillMaxWidth(),
            onClick = { onSecondaryClick?.invoke() }
        )
    }
}

// Media elipse inferior, más ancha que el lienzo y centrada en su borde superior
private fun DrawScope.drawArc(color: Color) {
    // For a 400×100 canvas the oval is 480×200 with top-left at (-40,-100), which puts its center
    // at (200,0). Sweeping 0°–180° clockwise from three o'clock fills the lower half down to
    // y=100.
    val arcWidth = size.width * 1.2f
    val arcHeight = size.height * 2f
    val arcTopLeft = Offset(
        x = -(arcWidth - size.width) / 2f,
        y = -(arcHeight / 2f)
    )
    drawArc(
        color = color,
        startAngle = 0f,
        sweepAngle = 180f,
        useCenter = true,
        topLeft = arcTopLeft,
        size = androidx.compose.ui.geometry.Size(arcWidth, arcHeight)
    )
}
