package com.dordevan.branding.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

// Theme values of the entry details screen, from the shared palette and dimensions.

val fontSizeBody: TextUnit = AppDimens.textSizeBody

val iconColor: Color = ThemeColors.iconTint

val primaryTextColor: Color = ThemeColors.primaryTextColor

val sizeLarge: Dp = 32.dp

val sizeMedium: Dp = AppDimens.iconSize

val videoMinHeight: Dp = 180.dp

/** Space at the end of the entry details list. */
fun entryDetailsSpacing(): Dp = AppDimens.spacingMedium
