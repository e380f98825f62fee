package com.dordevan.branding.theme

import androidx.compose.ui.graphics.Color

/** The colours of the profile forms' dividers and info boxes, under the names those forms use. */
val dividerColor: Color
    get() = ThemeColors.dividerColor()

val infoBackgroundColor: Color
    get() = ThemeColors.infoBackground()
