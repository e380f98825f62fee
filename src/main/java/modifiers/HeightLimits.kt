package modifiers

import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layout
import androidx.compose.ui.layout.onSizeChanged

/**
 * Caps the height at [maxHeightPx] and reports the height the content takes through
 * [onHeightMeasured] whenever it differs from [measuredHeightPx], the value last reported.
 */
fun Modifier.heightLimits(
    maxHeightPx: Int,
    measuredHeightPx: Int,
    onHeightMeasured: (Int) -> Unit,
): Modifier = this
    .layout { measurable, constraints ->
        val maxHeight = maxHeightPx.coerceIn(constraints.minHeight, constraints.maxHeight)
        val placeable = measurable.measure(constraints.copy(maxHeight = maxHeight))
        layout(placeable.width, placeable.height) { placeable.placeRelative(0, 0) }
    }
    .onSizeChanged { size ->
        if (size.height != measuredHeightPx) onHeightMeasured(size.height)
    }
