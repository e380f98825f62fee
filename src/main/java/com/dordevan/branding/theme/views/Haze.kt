/*
 * Builds a modifier that applies the haze library's hazeEffect for a HazeState, styled by
 * BlurMaterials.tinted with the given tint, with light noise and an eased vertical gradient of
 * blur intensity between a start and end value.
 */
package com.dordevan.branding.theme.views

import androidx.compose.animation.core.EaseIn
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import dev.chrisbanes.haze.HazeEffectScope
import dev.chrisbanes.haze.HazeProgressive
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.hazeEffect
import materials.BlurMaterials

// Haze whose intensity grows from the top (0) to the bottom (0.8).
fun Modifier.bottomHaze(
    hazeState: HazeState,
    tint: Color
): Modifier {
    return haze(this, hazeState, 0f, 0.8f, tint)
}

private fun haze(
    modifier: Modifier,
    hazeState: HazeState,
    start: Float,
    end: Float,
    tint: Color,
): Modifier = modifier.composed {
    val hazeStyle = BlurMaterials.tinted(tint)
    // The setup lambda is remembered with start and end as keys, so recomposition reuses it until
    // the gradient bounds change; tint reaches the effect through the style, not this lambda.
    val configure = remember<HazeEffectScope.() -> Unit>(start, end) {
        {
            noiseFactor = 0.05f
            progressive = HazeProgressive.verticalGradient(
                easing = EaseIn,
                startIntensity = start,
                endIntensity = end,
            )
        }
    }

    hazeEffect(hazeState, hazeStyle, configure)
}
