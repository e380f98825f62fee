/*
 * Wraps timeline content in a square-cornered Material 3 card with the theme's vertical spacing
 * and elevation, and adds press feedback only when the caller passes an interaction source.
 */
package com.britezo.ovia.timeline.ui.composable

import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import com.dordevan.branding.theme.AppDimens

@Composable
fun TimelineCard(
    modifier: Modifier = Modifier,
    source: MutableInteractionSource? = null,
    content: @Composable () -> Unit,
) {
    // The indication comes after the padding in the chain, so its feedback is drawn inside the
    // spacing, over the card's own area.
    var m = modifier.padding(vertical = AppDimens.cardSpacing())
    // With a null source this modifier adds no feedback.
    if (source != null) {
        m = m.indication(source, LocalIndication.current)
    }

    Card(
        m,
        shape = RectangleShape,
        elevation = CardDefaults.cardElevation(AppDimens.cardElevation()),
    ) {
        content()
    }
}
