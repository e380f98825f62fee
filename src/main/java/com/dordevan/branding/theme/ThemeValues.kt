package com.dordevan.branding.theme

import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Dp

/** The family the HTML spans and brand text are set in. */
val brandFontFamily: FontFamily = AppTypography.primaryFontFamily()

/** Colour of links built from HTML. */
val linkColor: Color = ThemeColors.linkColor()

/** Colour of the "*" that appendStarred adds. */
val starColor: Color = ThemeColors.asteriskColor()

/** Colour of the optional marker that appendOptional adds. */
val optionalColor: Color = ThemeColors.mutedText()

/** Material typography under BrandedTheme: Material's scale, set in the brand family. */
val brandTypography: Typography = Typography().let { t ->
    Typography(
        displayLarge = t.displayLarge.copy(fontFamily = brandFontFamily),
        displayMedium = t.displayMedium.copy(fontFamily = brandFontFamily),
        displaySmall = t.displaySmall.copy(fontFamily = brandFontFamily),
        headlineLarge = t.headlineLarge.copy(fontFamily = brandFontFamily),
        headlineMedium = t.headlineMedium.copy(fontFamily = brandFontFamily),
        headlineSmall = t.headlineSmall.copy(fontFamily = brandFontFamily),
        titleLarge = t.titleLarge.copy(fontFamily = brandFontFamily),
        titleMedium = t.titleMedium.copy(fontFamily = brandFontFamily),
        titleSmall = t.titleSmall.copy(fontFamily = brandFontFamily),
        bodyLarge = t.bodyLarge.copy(fontFamily = brandFontFamily),
        bodyMedium = t.bodyMedium.copy(fontFamily = brandFontFamily),
        bodySmall = t.bodySmall.copy(fontFamily = brandFontFamily),
        labelLarge = t.labelLarge.copy(fontFamily = brandFontFamily),
        labelMedium = t.labelMedium.copy(fontFamily = brandFontFamily),
        labelSmall = t.labelSmall.copy(fontFamily = brandFontFamily),
    )
}

/** Colour of the title and icons in the branded top bar (drawn on topBarBackground). */
@Composable
fun headerContentColor(): Color = BrandedThemeAccessor.colors.headingText

/** Paddings by size, as the parenting screens read them. */
fun getXSmallPadding(): Dp = AppDimens.spacingXSmall

fun getMediumPadding(): Dp = AppDimens.mediumPadding

fun getXLargePadding(): Dp = AppDimens.spacingXLarge

fun getXXLargePadding(): Dp = AppDimens.spacingXXLarge

/** The theme's onPrimary and primaryText colours, as the parenting screens read them. */
@Composable
fun getOnPrimary(): Color = BrandedThemeAccessor.colors.onPrimary

@Composable
fun getPrimaryText(): Color = BrandedThemeAccessor.colors.primaryText
