/*
 * Draws a branded loading indicator of four coloured dots that slide sideways and fade in and out,
 * plus a full-width wrapper around the Material linear progress bar. ProgressIndicator sets up the
 * background, the optional spoken label and the size, then hands off to ProgressDots. ProgressDots
 * builds one shared infinite transition and gives each dot a staggered start offset. That offset
 * feeds transitionOffset for the slide and transitionAlpha for the two fades. Each Dot stacks a
 * layer in the background colour under a coloured layer. LoadingIndicator, BrandedBar and
 * ProgressOverlay each forward to ProgressIndicator.
 */
package com.dordevan.branding.theme.views

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.StartOffset
import androidx.compose.animation.core.StartOffsetType
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.BrandedThemeAccessor
import com.dordevan.branding.theme.ThemeColors
import androidx.compose.ui.res.stringResource
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import shapes.ShapeTokens
import app.resources2.AppStrings

/**
 * Both layers get the same size and offset from the caller's modifiers. The Box has no alignment,
 * so the layers sit on the same spot, with the container layer drawn first and the coloured layer
 * on top of it.
 */
@Composable
private fun Dot(color: Color, containerColor: Color, container: Modifier = Modifier, show: Modifier = Modifier) {
    Box {
        Box(modifier = container.clip(ShapeTokens.dotShape()).background(containerColor))
        Box(modifier = show.clip(ShapeTokens.dotShape()).background(color))
    }
}
@Composable
fun LinearProgressIndicator(modifier: Modifier = Modifier, color: Color = ThemeColors.progressColor(), trackColor: Color = ThemeColors.progressTrackColor()) {
   // fillMaxWidth is chained after the caller's modifier, so the bar spans the available width
   // whatever modifier is passed.
   return LinearProgressIndicator(
        modifier = modifier.fillMaxWidth(),
        color = color,
        trackColor = trackColor
    )
}
@Composable
private fun ProgressDots(dotSize: Dp, dotColors: ImmutableList<Color>, containerColor: Color) {
    val dotCount = 4
    val transition = rememberInfiniteTransition(label = "infinite transition")
    for (index in 0 until dotCount) {
        // Dots are staggered evenly across one offset cycle
        val offsetDelay = 1800 * index / dotCount
        // With four dots the delays are 0, 450, 900 and 1350 ms. FastForward starts each dot that
        // far into its 1800 ms sweep at once, so the dots are spread apart from the first frame.
        val outerModifier = Modifier.size(dotSize).offset(x = transitionOffset(transition, StartOffset(offsetDelay, StartOffsetType.FastForward), dotSize).dp)
        // Here the start offset uses the default type, so this fade waits out the delay at alpha
        // 0. The coloured layer on the next line fast-forwards instead.
        val containerModifier = outerModifier.then(Modifier.alpha(transitionAlpha(transition, StartOffset(offsetDelay), emphasized = false)))
        val showModifier = outerModifier.then(Modifier.alpha(transitionAlpha(transition, StartOffset(offsetDelay, StartOffsetType.FastForward))))
        // Colours cycle by index, so a two-colour list gives A, B, A, B. An empty list makes index
        // % size divide by zero.
        Dot(
            color = dotColors[index % dotColors.size],
            containerColor = containerColor,
            container = containerModifier,
            show = showModifier
        )
    }
}
@Composable
fun ProgressIndicator(
    modifier: Modifier = Modifier,
    applyDescription: Boolean = true,
    fillSize: Boolean = true,
    dotSize: Dp = AppDimens.progressDotSize(),
    containerColor: Color = ThemeColors.progressBackground(),
    dotColors: ImmutableList<Color> = persistentListOf(
        BrandedThemeAccessor.colors.firstDotColor,
        BrandedThemeAccessor.colors.secondDotColor,
        BrandedThemeAccessor.colors.thirdDotColor,
        BrandedThemeAccessor.colors.fourthDotColor
    )
) {
    val contentDescription = stringResource(AppStrings.progressDescription)
    var rootModifier = modifier.background(containerColor)
    if (applyDescription) {
        // Clearing the child semantics makes the whole indicator one node with a single
        // description, rather than exposing the individual dots.
        rootModifier = rootModifier.clearAndSetSemantics {
            this.contentDescription = contentDescription
        }
    }
    if (fillSize) {
        rootModifier = rootModifier.fillMaxSize()
    }
    // ProgressDots emits its dots straight into this Box, so all four are centred on one spot.
    // Only their animated x-offsets spread them apart.
    Box(modifier = rootModifier, contentAlignment = Alignment.Center) {
        ProgressDots(
            dotSize = dotSize,
            dotColors = dotColors,
            containerColor = containerColor
        )
    }
}
@Composable
private fun transitionAlpha(
    transition: InfiniteTransition,
    startOffset: StartOffset,
    emphasized: Boolean = true
): Float {
   // Each pass takes 900 ms and Reverse runs it back from 1 to 0. One full fade cycle therefore
   // lasts 1800 ms, the same length as the offset sweep.
   return transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(
                easing = if (emphasized) {
                    CubicBezierEasing(0.4f, 0f, 0f, 1f)
                } else {
                    // A second control-point y of 2 makes the eased value rise past 1 before it
                    // settles at 1 at the end of each pass.
                    CubicBezierEasing(0.3f, 0f, 0f, 2f)
                },
                durationMillis = 900
            ),
            repeatMode = RepeatMode.Reverse,
            initialStartOffset = startOffset
        ),
        label = "alpha"
    ).value
}


@Composable
private fun transitionOffset(
    transition: InfiniteTransition,
    startOffset: StartOffset,
    dotSize: Dp
): Float {
    // The dot size is truncated to whole dp before scaling. For example, 8.6 dp becomes 8, and 8 ×
    // 0.875 × 4 gives 28, so the dot travels from −28 to 28 dp.
    val distance = dotSize.value.toInt() * 0.875f * 4
   // With Restart the dot jumps back to −distance after each 1800 ms sweep rather than gliding
   // back.
   return transition.animateFloat(
        initialValue = -distance,
        targetValue = distance,
        animationSpec = infiniteRepeatable(
            animation = tween(
                easing = CubicBezierEasing(0.0f, 0.4f, 1.0f, 0.6f),
                durationMillis = 1800
            ),
            repeatMode = RepeatMode.Restart,
            initialStartOffset = startOffset
        ),
        label = "offset"
    ).value
}

/** The branded progress indicator as loading states show it, on the given background colour. */
@Composable
fun LoadingIndicator(modifier: Modifier = Modifier, containerColor: Color = ThemeColors.progressBackground()) =
    ProgressIndicator(modifier = modifier, containerColor = containerColor)

/** The branded progress indicator as a loading bar: BrandedBar() or BrandedBar.progressIndicator(). */
object BrandedBar {
    // Both entry points pass only the modifier, so the indicator fills the available size and
    // carries the spoken description.
    @Composable
    operator fun invoke(modifier: Modifier = Modifier) = ProgressIndicator(modifier = modifier)

    @Composable
    fun progressIndicator(modifier: Modifier = Modifier) = ProgressIndicator(modifier = modifier)
}

/** The branded progress indicator laid over a screen's content while it loads. */
@Composable
fun ProgressOverlay(modifier: Modifier = Modifier) = ProgressIndicator(modifier = modifier)
