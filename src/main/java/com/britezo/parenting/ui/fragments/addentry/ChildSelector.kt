/*
 * Draws a circular child selection marker that fades between two looks as the selected flag
 * changes. ChildSelector passes the flag to Crossfade, which animates from the old content to the
 * new. Selected shows a ring in the primary color with a small check badge in the bottom end
 * corner. Unselected shows a filled circle. Both fill all the space they are given, so the caller
 * sets the size.
 */
package com.britezo.parenting.ui.fragments.addentry

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.dordevan.branding.theme.OviaTheme
import com.dordevan.branding.theme.getOnPrimary
import com.dordevan.branding.theme.getPrimaryText
import com.dordevan.branding.theme.getXLargePadding
import com.dordevan.branding.theme.getXSmallPadding
import com.britezo.parenting.R

@Composable
fun ChildSelector(selected: Boolean) {
    Crossfade(
        targetState = selected,
        label = "Cross fade child selector",
    ) {
        if (it) {
            Selected()
        } else {
            Unselected()
        }
    }
}

@Composable
private fun Selected() {
    // The check icon does not use TopStart, because its own align places it at BottomEnd.
    Box(contentAlignment = Alignment.TopStart) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .border(
                    getXSmallPadding(),
                    OviaTheme.colors.primary,
                    CircleShape
                )
        )
        // Modifier order matters here. The padding comes before size and background, so the
        // circular backing is drawn inside the inset, and the check tinted in the primary color
        // sits on top of it.
        Icon(
            painter = painterResource(R.drawable.ic_done_white_24dp),
            tint = OviaTheme.colors.primary,
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(getXSmallPadding())
                .size(getXLargePadding())
                .background(color = getPrimaryText(), shape = CircleShape)
        )
    }
}


@Composable
private fun Unselected() {
    Surface(
        modifier = Modifier.fillMaxSize(),
        shape = CircleShape,
        color = getOnPrimary()
    ) {
    }
}
