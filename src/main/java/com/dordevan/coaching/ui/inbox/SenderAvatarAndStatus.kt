/*
 * Draws a circular avatar icon with a small status dot laid over its top-left area, taking every
 * dimension from an AvatarSize, which defaults to AvatarSize.Default. The outer Box is exactly the
 * avatar's size, so the dot's offset is measured from the avatar's own corner.
 */
package com.dordevan.coaching.ui.inbox

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import app.resources3.InboxIcons
import com.dordevan.branding.theme.ThemeColors

@Composable
fun SenderAvatarAndStatus(
    color: Color,
    isCoach: Boolean,
    modifier: Modifier = Modifier,
    size: AvatarSize = AvatarSize.Default
) {
    // isCoach true gives the active-status colour; false gives the inactive one.
    val statusDotColor = if (isCoach) ThemeColors.statusActive() else ThemeColors.statusInactive()

    Box(
        modifier = modifier.size(size.size),
        contentAlignment = Alignment.TopStart
    ) {
        // background already paints a circle; clip also trims the icon drawn inside to that
        // circle.
        Box(
            modifier = Modifier
                .size(size.size)
                .background(color, CircleShape)
                .clip(CircleShape)
        ) {
            // The icon fills the circle, inset on every side by size.padding, and is decorative,
            // so screen readers skip it.
            Icon(
                painter = painterResource(InboxIcons.avatarIcon),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .padding(size.padding),
                tint = ThemeColors.avatarIconTint()
            )
        }

        // This is declared after the avatar so the Box draws it on top. It is shifted dotOffset
        // right and down from the top-left corner.
        Box(
            modifier = Modifier
                .offset(size.dotOffset, size.dotOffset)
                .size(size.dotSize)
                .background(statusDotColor, CircleShape)
                .align(Alignment.TopStart)
        )
    }
}
