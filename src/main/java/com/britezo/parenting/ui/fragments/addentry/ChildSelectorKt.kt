/*
 * Draws a child's selection marker, crossfading between a ring with a checkmark badge when
 * selected and a plain filled circle when not. Both states fill whatever space the parent gives
 * them, so the caller controls the size.
 */
package com.britezo.parenting.ui.fragments.addentry

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.BrandedThemeAccessor
import com.dordevan.branding.theme.ThemeColors
import com.britezo.parenting.R
import androidx.compose.foundation.shape.CircleShape

@Composable
internal fun ChildSelector(selected: Boolean) {
    // The fade runs whenever selected changes. The content reads the lambda's isSelected rather
    // than selected, so the outgoing state keeps its own look while it fades out.
    Crossfade(
        targetState = selected,
        label = "Cross fade child selector"
    ) { isSelected ->
        if (isSelected) {
            Selected()
        } else {
            Unselected()
        }
    }
}

@Composable
private fun Selected() {
    // The outer Box stacks the ring and the badge. The icon overrides the TopStart alignment with
    // BottomEnd.
    Box(contentAlignment = Alignment.TopStart) {
        // The ring's border width reuses the icon padding dimension, which is the same inset the
        // badge uses.
        Box(
            Modifier
                .fillMaxSize()
                .border(
                    width = AppDimens.iconPadding(),
                    color = BrandedThemeAccessor.getColors().checkmarkTint,
                    shape = CircleShape
                )
        )
        // Padding is applied before size and background, so the circular backdrop covers only the
        // icon itself, inset from the corner.
        Icon(
            painter = painterResource(R.drawable.ic_checkmark_circle),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(AppDimens.iconPadding())
                .size(AppDimens.iconSize())
                .background(ThemeColors.checkmarkBackground(), shape = CircleShape),
            tint = BrandedThemeAccessor.getColors().checkmarkTint
        )
    }
}

@Composable
private fun Unselected() {
    // The content is empty; the Surface only supplies the circular surface-colored fill.
    Surface(
        shape = CircleShape,
        color = ThemeColors.surface(),
        modifier = Modifier.fillMaxSize()
    ) {}
}
