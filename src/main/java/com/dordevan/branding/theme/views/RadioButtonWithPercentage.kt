/*
 * Draws a poll-style answer row: a radio button with its label and, when asked for, an animated
 * bar and percentage figure on the right. RadioButtonWithPercentage converts progress (a 0–1
 * fraction) to a whole percentage and builds the row, then hands progress and percentage to
 * Percentage. Percentage shows or hides the bar and number together. It places the bar by sliding
 * a filled box left by the offset that computeOffset returns, and the bar's clipped box hides the
 * part pushed outside it.
 */
package com.dordevan.branding.theme.views

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInHorizontally
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.BrandedThemeAccessor
import com.dordevan.branding.theme.ThemeColors
import kotlin.math.roundToInt

@Composable
fun RadioButtonWithPercentage(
    label: String,
    progress: Float,
    isSelected: Boolean,
    isClickable: Boolean,
    showPercentage: Boolean,
    showRadioButton: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // Rounds to the nearest whole percent, e.g. a progress of 0.456 gives 45.6, shown as 46.
    val percentage = (progress * 100).roundToInt()

    // The same source goes to the row's selectable and to PrimaryRadioButton, so presses on either
    // are reported through one interaction source.
    val interactionSource = remember { MutableInteractionSource() }

    // These modifier chains are built here and applied to the row below.
    var rowModifier = modifier
        .height(50.dp)
        .clip(RoundedCornerShape(AppDimens.cornerRadius))
        .background(ThemeColors.radioBackground())
    // When not clickable, the row gets no selectable modifier, so only the radio button can still
    // call onClick.
    if (isClickable) {
        rowModifier = rowModifier.selectable(
            selected = isSelected,
            interactionSource = interactionSource,
            indication = LocalIndication.current,
            role = Role.RadioButton,
            onClick = onClick
        )
    }

    Row(
        modifier = rowModifier
            .clearAndSetSemantics {
                // Screen readers get the label and, if shown, the percentage as one description,
                // e.g. "Yes, 46%".
                contentDescription = buildString {
                    append(label)
                    if (showPercentage) {
                        append(", $percentage%")
                    }
                }
            },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 1 lets the label take all width the percentage block leaves, keeping bars aligned
        // across rows.
        PrimaryRadioButton(
            label = label,
            selected = isSelected,
            onValueChange = onClick,
            modifier = Modifier.weight(1f),
            textStyle = if (isSelected) {
                BrandedThemeAccessor.typography.bodyBase.semiBold
            } else {
                BrandedThemeAccessor.typography.bodyBase.default
            },
            size = 28.dp,
            selectedColor = ThemeColors.radioColor(),
            interactionSource = interactionSource,
            indication = null
        )

        // showPercentage is what controls whether the bar and number are visible.
        Percentage(
            isSelected = showPercentage,
            progress = progress,
            percentage
        )
    }
}

@Composable
private fun Percentage(
    isSelected: Boolean,
    progress: Float,
    percentage: Int
) {
    AnimatedVisibility(
        visible = isSelected,
        modifier = Modifier.padding(start = AppDimens.percentageStart),
        enter = fadeIn() + slideInHorizontally(animationSpec = spring(stiffness = 400f)) { it }
    ) {
        Row(
            modifier = Modifier
                .width(85.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // BoxWithConstraints supplies maxWidth, the bar's width in dp, which computeOffset
            // needs.
            BoxWithConstraints(
                modifier = Modifier
                    .padding(end = AppDimens.percentageTop)
                    .size(
                        width = AppDimens.barWidth,
                        height = AppDimens.barHeight
                    )
                    .clip(RoundedCornerShape(5.dp))
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(ThemeColors.trackColor())
                )

                // The offset animates whenever progress or the width changes, so the bar glides to
                // its new fill.
                val animatedProgressBarOffset by animateDpAsState(
                    targetValue = computeOffset(maxWidth.value, progress).dp,
                    label = "offset"
                )
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .offset(x = animatedProgressBarOffset)
                        .clip(RoundedCornerShape(5.dp))
                        .background(ThemeColors.barColor())
                )
            }
            // The number counts toward the new value instead of jumping, e.g. from 20% up to 46%.
            val animatedPercentage by animateIntAsState(
                targetValue = percentage,
                label = "display-percentage"
            )
            Text(
                text = "$animatedPercentage%",
                fontSize = AppDimens.percentageFontSize,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/**
 * Returns a negative x-shift in dp, where 0 leaves the bar full and -width hides it. The middle
 * branch joins both ends without a jump: at 0.2 both give zeroBarOffset+5, and at 0.9 both give
 * zeroBarOffset.
 */
private fun computeOffset(width: Float, progress: Float): Float {
    // The plain fill offset, e.g. width 60 and progress 0.55 give -27.
    val zeroBarOffset = -width + (width * progress)
    val oneBarOffset = zeroBarOffset + 5f
    return when {
        // Below 20% it adds progress×25 dp, e.g. width 60 and progress 0.1 give -54+2.5=-51.5, so
        // small values still show a sliver.
        progress < .2 -> {
            zeroBarOffset + (progress * 100 / 4)
        }

        // From 90% up no extra is added, e.g. width 60 and progress 0.95 give -3.
        progress >= 0.9 -> {
            zeroBarOffset
        }

        else -> {
            // The extra 5 dp shrinks linearly across 0.2–0.9, e.g. progress 0.55 gives
            // -22-2.5=-24.5 at width 60.
            oneBarOffset - ((progress - 0.2) / .7).toFloat() * (oneBarOffset - zeroBarOffset)
        }
    }
}
