/*
 * Draws an animated circular progress indicator with the percentage written as text over its
 * center, and hides both from accessibility services behind a single label. On the first
 * composition the target is 0. A one-shot effect then sets a remembered flag, which moves the
 * target to percent. Two animations with the same tween move the arc's fraction and the displayed
 * integer together. Later changes to percent animate from the current value to the new one.
 */
package com.dordevan.branding.theme.views

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.ThemeColors

@Composable
fun CompletionProgressBar(
    modifier: Modifier = Modifier,
    size: Dp = AppDimens.progressBarSize(),
    percent: Int = 100,
    trackColor: Color = ThemeColors.progressTrackColor(),
    color: Color = ThemeColors.progressColor(),
    label: String = "",
) {
    // clearAndSetSemantics drops the semantics of the child indicator and texts, so a screen
    // reader announces only label and not every intermediate number.
    Box(
        modifier = modifier
            .clearAndSetSemantics {
                contentDescription = label
            }
            .fillMaxWidth()
            .padding(bottom = AppDimens.progressBarBottomPadding()),
        contentAlignment = Alignment.Center
    ) {
        // Remembered so the flag survives recompositions; it stays false only until the
        // LaunchedEffect below runs once after the first composition.
        var animationPlayed by remember { mutableStateOf(false) }

        // Runs the progress animation
        val animateTo = if (animationPlayed) percent else 0
        // Animates the integer shown as text; for percent 75 it counts from 0 to 75 over 700 ms.
        val indicatorPercent by animateIntAsState(
            targetValue = animateTo,
            animationSpec = tween(
                durationMillis = 700,
                easing = FastOutSlowInEasing
            )
        )

        // Same target and spec as the integer animation, scaled to a fraction, so 75 becomes 0.75
        // and the arc stays in step with the number.
        val indicatorProgress by animateFloatAsState(
            targetValue = animateTo / 100f,
            animationSpec = tween(
                durationMillis = 700,
                easing = FastOutSlowInEasing
            )
        )

        //Animated for the CircularProgressIndicator
        LaunchedEffect(key1 = true, block = {
            animationPlayed = true
        })

        // The progress lambda lets the indicator read the animated value when it draws.
        CircularProgressIndicator(
            progress = { indicatorProgress },
            modifier = Modifier
                .size(size),
            color = color,
            strokeWidth = AppDimens.progressStrokeWidth(),
            trackColor = trackColor,
        )
        // Declared after the indicator inside the Box, so the text is drawn on top of the arc,
        // centered and shifted by the start padding.
        Row(
            modifier = Modifier
                .padding(start = AppDimens.percentStartPadding()),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Text(
                text = indicatorPercent.toString(), style = TextStyle(
                    color = color,
                    fontSize = AppDimens.percentFontSize(),
                    fontFamily = AppTypography.percentFontFamily()
                )
            )
            // The sign is a separate Text so it can use its own font size.
            Text(
                text = "%", style = TextStyle(
                    color = color,
                    fontSize = AppDimens.percentSignFontSize(),
                    fontFamily = AppTypography.percentFontFamily()
                )
            )
        }
    }
}
