package com.dordevan.coaching.data.model

import androidx.compose.ui.graphics.Color
import com.dordevan.branding.theme.ThemeColors

/**
 * Who a coaching message comes from or goes to, with the colours of its avatar background and of
 * the sender's name in the inbox.
 */
enum class SenderCategory(val iconBackgroundColor: Color, val titleColor: Color) {
    COACH(ThemeColors.primary, ThemeColors.primary),
    CARE_ADVOCATE(ThemeColors.accent(), ThemeColors.accent()),
    CARE_MANAGER(ThemeColors.secondaryAccent(), ThemeColors.secondaryAccent())
}
