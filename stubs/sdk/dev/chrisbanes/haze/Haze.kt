// Stand-in for the Haze blur library (dev.chrisbanes.haze): its served releases need Compose 1.10,
// and this build has Compose 1.7.6. Only the members the app calls are here. The effect draws the
// style's tint as a vertical gradient that follows the progressive intensities, without the blur.
package dev.chrisbanes.haze

import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Links the content behind ([hazeSource]) to the areas that haze it ([hazeEffect]). */
class HazeState

class HazeTint(val color: Color)

class HazeStyle(
    val backgroundColor: Color = Color.Unspecified,
    val tint: HazeTint? = null,
    val blurRadius: Dp = 0.dp,
    val noiseFactor: Float = 0f,
)

sealed interface HazeProgressive {
    class LinearGradient(val easing: Easing, val startIntensity: Float, val endIntensity: Float) :
        HazeProgressive

    companion object {
        fun verticalGradient(
            easing: Easing = LinearEasing,
            startIntensity: Float = 0f,
            endIntensity: Float = 1f,
        ): HazeProgressive = LinearGradient(easing, startIntensity, endIntensity)
    }
}

interface HazeEffectScope {
    var noiseFactor: Float
    var progressive: HazeProgressive?
}

private class EffectSettings : HazeEffectScope {
    override var noiseFactor: Float = 0f
    override var progressive: HazeProgressive? = null
}

fun Modifier.hazeSource(state: HazeState): Modifier = this

fun Modifier.hazeEffect(
    state: HazeState,
    style: HazeStyle,
    block: HazeEffectScope.() -> Unit = {},
): Modifier {
    val settings = EffectSettings().apply(block)
    val colour = style.tint?.color ?: style.backgroundColor
    val gradient = settings.progressive as? HazeProgressive.LinearGradient
    return drawWithContent {
        val steps = 8
        val brush = if (gradient == null) {
            Brush.verticalGradient(listOf(colour, colour))
        } else {
            Brush.verticalGradient(List(steps + 1) { i ->
                val t = gradient.easing.transform(i / steps.toFloat())
                val intensity = gradient.startIntensity + (gradient.endIntensity - gradient.startIntensity) * t
                colour.copy(alpha = colour.alpha * intensity)
            })
        }
        drawRect(brush)
        drawContent()
    }
}
