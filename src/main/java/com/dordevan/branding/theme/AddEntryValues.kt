/*
 * Defines the add entry form's margins, sizes, colours and text styles as top-level constants,
 * most of them aliases of AppDimens and ThemeColors entries. Each value is copied once, when the
 * file's class initialises, and is not looked up again on each use.
 */
package com.dordevan.branding.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Theme values of the add entry / add milestone form, from the shared palette and dimensions.

val horizontalMargin: Dp = AppDimens.spacingMedium

val sectionTopMargin: Dp = AppDimens.spacingLarge

val smallMargin: Dp = AppDimens.spacingSmall

val childListSpacing: Dp = AppDimens.spacingMedium

val childNameTopMargin: Dp = 4.dp

val descriptionMinHeight: Dp = 120.dp

val errorTopMargin: Dp = 4.dp

val photoTopMargin: Dp = AppDimens.spacingMedium

val photoCornerRadius: Dp = AppDimens.cornerRadius

val placeholderCornerRadius: Dp = AppDimens.cornerRadius

val buttonTopMargin: Dp = AppDimens.spacingLarge

val buttonBottomMargin: Dp = AppDimens.spacingLarge

val buttonHorizontalMargin: Dp = AppDimens.spacingMedium

val borderColor: Color = ThemeColors.border

val placeholderBorderColor: Color = ThemeColors.border

/**
 * Calls errorBackground(), which returns the same palette entry as the errorBackground property.
 */
val errorBackgroundColor: Color = ThemeColors.errorBackground()

val fieldBackgroundColor: Color = ThemeColors.fieldBackground

val smallTextSize: TextUnit = 12.sp

/**
 * Sets only size and weight, leaving colour and font family unspecified, so the Text that applies
 * this style supplies them.
 */
val headerTextStyle: TextStyle = TextStyle(fontSize = 20.sp, fontWeight = FontWeight.Bold)

val captionTextStyle: TextStyle = TextStyle(fontSize = 14.sp)
