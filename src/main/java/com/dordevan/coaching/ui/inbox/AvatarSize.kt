/*
 * Fixed avatar measurements for two sizes: circle size, dot size and offset, plus padding read
 * from the theme dimensions.
 */
package com.dordevan.coaching.ui.inbox

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.dordevan.branding.theme.AppDimens

enum class AvatarSize(val size: Dp, val dotSize: Dp, val dotOffset: Dp, val padding: Dp) {
    Default(
        size = 53.dp,
        dotSize = 12.dp,
        dotOffset = 2.dp,
        padding = AppDimens.defaultAvatarPadding()
    ),
    Small(
        size = 32.dp,
        dotSize = 9.dp,
        dotOffset = 0.dp,
        padding = AppDimens.smallAvatarPadding()
    ),
}
