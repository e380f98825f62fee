package com.dordevan.branding.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Theme values of the notifications feed screen, from the shared palette and dimensions.

val displayMargin: Dp = 16.dp

val avatarCoverageHero: Dp = AppDimens.avatarSize

val badgeBackground: Color = ThemeColors.badgeBackground()

val badgeText: Color = ThemeColors.badgeText()

val textSecondary: Color = ThemeColors.textSecondary

val textSizeMedium: TextUnit = 14.sp

val textSizeSmall: TextUnit = 12.sp

/** Space at the end of the feed list. */
fun notificationsFeedSpacing(): Dp = 16.dp
