package com.dordevan.branding.theme;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

/**
 * Access branded theme from Compose
 */
public final class BrandedThemeAccessor {
    /**
     * Fixed at zero in the static initializer.
     */
    public static final int $stable;
    public static final BrandedThemeAccessor INSTANCE;

    static {
        $stable = 0;
        // The only instance, since the constructor is private.
        INSTANCE = new BrandedThemeAccessor();
    }

    private BrandedThemeAccessor() {}

    /**
     * Must be called inside composition, because it reads LocalBrandColors from the composer. The
     * cast fails if the provided value is not an AppTheme.
     */
    public final AppTheme getColors(Composer composer, int i) {
        // Start and end sit behind the same check, so trace events stay paired.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(898852492, i, -1, "com.dordevan.branding.theme.BrandedTheme.<get-colors> (Theme.kt:174)");
        }
        AppTheme appTheme = (AppTheme) composer.consume(ThemeKt.getLocalBrandColors());
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return appTheme;
    }

    /**
     * Reads LocalTypography, so it must be called inside composition. A provided value that is not
     * AppTypography2 fails the cast.
     */
    public final AppTypography2 getTypography(Composer composer, int i) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(87662227, i, -1, "com.dordevan.branding.theme.BrandedTheme.<get-typography> (Theme.kt:177)");
        }
        AppTypography2 o = (AppTypography2) composer.consume(ThemeKt.getLocalTypography());
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return o;
    }

}
