package com.dordevan.branding.theme

import androidx.compose.ui.text.TextStyle

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable

/**
 * Access branded theme from Compose
 */
object BrandedThemeAccessor {

    /**
     * Must be called inside composition, because it reads LocalBrandColors from the composer.
     */
    val colors: AppTheme
        @Composable
        @ReadOnlyComposable
        get() = LocalBrandColors.current

    /**
     * Reads LocalTypography, so it must be called inside composition.
     */
    val typography: AppTypography2
        @Composable
        @ReadOnlyComposable
        get() = LocalTypography.current
}

/** The accessor under the names other screens call it by. */
typealias OviaTheme = BrandedThemeAccessor

typealias BrandTheme = BrandedThemeAccessor

/** The label of an inline action (an icon and text that act as a button): emphasized body in the accent colour. */
@Composable
fun actionLabelStyle(): TextStyle =
    BrandedThemeAccessor.typography.body().emphasized().copy(color = ThemeColors.accent())
