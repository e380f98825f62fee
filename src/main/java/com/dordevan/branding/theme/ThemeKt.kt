/*
 * Supplies the app's Material 3 theme and two composition locals carrying the brand colors and
 * typography. BrandedTheme maps an AppTheme onto a light color scheme and gives every shape size
 * square corners. It then provides the same AppTheme and AppTypography2 to its content through
 * LocalBrandColors and LocalTypography. Outside any BrandedTheme, both locals fall back to shared
 * default instances.
 */
package com.dordevan.branding.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.ZeroCornerSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * A single shared instance, so the local's fallback and BrandedTheme's default argument are the
 * same object.
 */
private val DefaultColorPalette = AppTheme()

private val DefaultTypography = AppTypography2()

private fun getDefaultColors() = DefaultColorPalette

private fun getDefaultTypography() = DefaultTypography

/**
 * These are static locals, so providing a new value recomposes the whole subtree below the
 * provider rather than only the places that read it.
 */
val LocalBrandColors = staticCompositionLocalOf { getDefaultColors() }
val LocalTypography = staticCompositionLocalOf { getDefaultTypography() }

/**
 * Many Material roles reuse a few brand colors. Every surface and surface-container role takes
 * surface, most on-roles take onPrimary, and errorContainer takes secondary. The typography
 * argument reaches only LocalTypography, while MaterialTheme itself gets brandTypography. Content
 * is wrapped in the provider so that it reads the same AppTheme passed here.
 */
@Composable
fun BrandedTheme(
    theme: AppTheme = DefaultColorPalette,
    typography: AppTypography2 = DefaultTypography,
    content: @Composable () -> Unit,
) =
    MaterialTheme(
        colorScheme =
        lightColorScheme(
            primary = theme.primary,
            onPrimary = theme.onPrimary,
            primaryContainer = theme.primaryContainer,
            onPrimaryContainer = theme.onPrimaryContainer,

            secondary = theme.secondary,
            onSecondary = theme.onSecondary,
            secondaryContainer = theme.secondary,
            onSecondaryContainer = theme.onPrimary,

            tertiary = theme.tertiary,
            onTertiary = theme.onSecondary,
            tertiaryContainer = theme.onSecondary,
            onTertiaryContainer = theme.onPrimary,

            surface = theme.surface,
            surfaceDim = theme.surface,
            surfaceBright = theme.surface,
            onSurface = theme.onPrimary,
            surfaceVariant = theme.surface,
            onSurfaceVariant = theme.onPrimary,

            outline = theme.outline,
            outlineVariant = theme.outlineVariant,

            surfaceTint = theme.surface,

            background = theme.background,
            onBackground = theme.onPrimary,

            inverseSurface = theme.onPrimary,
            inverseOnSurface = theme.onSecondary,
            inversePrimary = theme.primaryContainer,

            surfaceContainer = theme.surface,
            surfaceContainerHigh = theme.surface,
            surfaceContainerLow = theme.surface,
            surfaceContainerLowest = theme.surface,
            surfaceContainerHighest = theme.surface,
            scrim = theme.scrim,

            error = theme.error,
            onError = theme.onSecondary,

            errorContainer = theme.secondary,
            onErrorContainer = theme.onPrimary,
        ),
        shapes = Shapes(
            extraSmall = RoundedCornerShape(ZeroCornerSize),
            small = RoundedCornerShape(ZeroCornerSize),
            medium = RoundedCornerShape(ZeroCornerSize),
            large = RoundedCornerShape(ZeroCornerSize),
            extraLarge = RoundedCornerShape(ZeroCornerSize),
        ),
        typography = brandTypography,
        content = {
            CompositionLocalProvider(
                LocalBrandColors provides theme,
                LocalTypography provides typography,
                content = content,
            )
        },
    )
