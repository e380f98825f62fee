package com.dordevan.branding.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Theme values of the health-plan landing page and the wallet enrollment form, from the shared
// palette, fonts and dimensions.

/** The brand colour of header bands, headings and selected controls. */
val primaryColor: Color = ThemeColors.primary

/** Content drawn on primaryColor (the header text, the white crown and wallet circles). */
val onPrimaryColor: Color = ThemeColors.onPrimary

val surfaceColor: Color = ThemeColors.surfaceColor()

/** The tinted background of section headers, fund rows and info boxes. */
val secondaryBackground: Color = ThemeColors.secondaryBackground()

val errorColor: Color = ThemeColors.errorColor()

val secondaryTextColor: Color = ThemeColors.textSecondary()

/** The tick inside a checked box, drawn on primaryColor. */
val checkmarkColor: Color = ThemeColors.onPrimary

val headerFontFamily: FontFamily = AppTypography.titleFontFamily()

val bodyFontFamily: FontFamily = AppTypography.bodyFontFamily

/** The title of the landing page's confirmation dialog. */
val dialogTitleStyle: TextStyle = TextStyle(
    color = ThemeColors.primary,
    fontWeight = FontWeight.Medium,
    fontFamily = AppTypography.titleFontFamily()
)

val spacingContent: Dp = 16.dp
val spacingSection: Dp = 16.dp
val spacingButtonHorizontal: Dp = 16.dp
val spacingButtonBottom: Dp = 24.dp
val spacingContactBottom: Dp = 32.dp
val spacingCheckAccess: Dp = 24.dp
val spacingCrownLabel: Dp = 2.dp
val spacingDialogBottom: Dp = 16.dp
val spacingHeaderVertical: Dp = 24.dp
val spacingHeadingHorizontal: Dp = 32.dp
val spacingUpdateInformation: Dp = 24.dp

val textSizeHeader: TextUnit = 24.sp
val textSizeSubtitle: TextUnit = 16.sp
val textSizeCrownLabel: TextUnit = 10.sp

val cardCornerRadius: Dp = 8.dp
val checkboxCornerRadius: Dp = 2.dp
val checkboxSpacing: Dp = 8.dp
val coachingIconSize: Dp = 24.dp
/** Start of a fund's description, under its name (past the check box). */
val descriptionStartPadding: Dp = 56.dp
val footerVerticalPadding: Dp = 24.dp
val headerTextEndPadding: Dp = 16.dp
val headerVerticalPadding: Dp = 24.dp
val iconSpacing: Dp = 8.dp
val infoBoxPadding: Dp = 12.dp
val textStartPadding: Dp = 16.dp
/** The smallest size of a tappable element. */
val touchTargetSize: Dp = 48.dp

val mediumFontSize: TextUnit = 16.sp
val smallFontSize: TextUnit = 14.sp
