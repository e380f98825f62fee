package com.dordevan.branding.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color

/**
 * The brand's colour roles. BrandedTheme fills the Material scheme from the first group; screens
 * read the rest through BrandedThemeAccessor.colors. onPrimary is the content colour on every
 * light surface, and onSecondary the one on dark fills.
 */
@Immutable
class AppTheme(
    val primary: Color = ThemeColors.getColor18(),
    val onPrimary: Color = ThemeColors.getColor38(),
    val primaryContainer: Color = ThemeColors.getColor12(),
    val onPrimaryContainer: Color = ThemeColors.getColor18(),
    val secondary: Color = ThemeColors.getColor101(),
    val onSecondary: Color = ThemeColors.getColor105(),
    val tertiary: Color = ThemeColors.getColor71(),
    val surface: Color = ThemeColors.getColor105(),
    val background: Color = ThemeColors.getColor105(),
    val outline: Color = ThemeColors.getColor34(),
    val outlineVariant: Color = ThemeColors.getColor50(),
    val scrim: Color = ThemeColors.getColor54(),
    val error: Color = ThemeColors.getColor56(),
    val accent: Color = ThemeColors.getColor101(),
    val accentPale: Color = ThemeColors.getColor97(),
    val headingBackground: Color = ThemeColors.getColor12(),
    val headingText: Color = ThemeColors.getColor18(),
    val primaryText: Color = ThemeColors.getColor38(),
    val textPrimary: Color = ThemeColors.getColor38(),
    val primaryBackground: Color = ThemeColors.getColor105(),
    val secondaryBackground: Color = ThemeColors.getColor12(),
    val cardBackground: Color = ThemeColors.cardBackground,
    val iconBackground: Color = ThemeColors.getColor12(),
    val border: Color = ThemeColors.getColor34(),
    val tabBackground: Color = ThemeColors.getColor105(),
    val tabContent: Color = ThemeColors.getColor18(),
    val tabText: Color = ThemeColors.getColor18(),
    val selectedTab: Color = ThemeColors.getColor18(),
    val unselectedTab: Color = ThemeColors.getColor36(),
    val refreshIndicator: Color = ThemeColors.getColor18(),
    val progressIndicator: Color = ThemeColors.getColor18(),
    // The four dots of the branded progress indicator, in the order they light up.
    val firstDotColor: Color = ThemeColors.getColor99(),
    val secondDotColor: Color = ThemeColors.getColor66(),
    val thirdDotColor: Color = ThemeColors.getColor112(),
    val fourthDotColor: Color = ThemeColors.getColor78(),
    // Log-page section colours by category (LogPageColorCategory). Every category starts from the
    // same accent family, as the log page's theme attributes give it: accentDark and icon the
    // accent, accentLight the pale accent, text the primary text colour.
    val accentDarkBlood: Color = ThemeColors.getColor101(),
    val accentDarkFertility: Color = ThemeColors.getColor101(),
    val accentDarkIntimacy: Color = ThemeColors.getColor101(),
    val accentDarkMedical: Color = ThemeColors.getColor101(),
    val accentDarkMisc: Color = ThemeColors.getColor101(),
    val accentDarkPregnancy: Color = ThemeColors.getColor101(),
    val accentDarkSleepFluid: Color = ThemeColors.getColor101(),
    val accentDarkVice: Color = ThemeColors.getColor101(),
    val accentDarkWellness: Color = ThemeColors.getColor101(),
    val accentDarkNotes: Color = ThemeColors.getColor101(),
    val accentLightBlood: Color = ThemeColors.getColor97(),
    val accentLightFertility: Color = ThemeColors.getColor97(),
    val accentLightIntimacy: Color = ThemeColors.getColor97(),
    val accentLightMedical: Color = ThemeColors.getColor97(),
    val accentLightMisc: Color = ThemeColors.getColor97(),
    val accentLightPregnancy: Color = ThemeColors.getColor97(),
    val accentLightSleepFluid: Color = ThemeColors.getColor97(),
    val accentLightVice: Color = ThemeColors.getColor97(),
    val accentLightWellness: Color = ThemeColors.getColor97(),
    val accentLightNotes: Color = ThemeColors.getColor97(),
    val iconBlood: Color = ThemeColors.getColor101(),
    val iconFertility: Color = ThemeColors.getColor101(),
    val iconIntimacy: Color = ThemeColors.getColor101(),
    val iconMedical: Color = ThemeColors.getColor101(),
    val iconMisc: Color = ThemeColors.getColor101(),
    val iconPregnancy: Color = ThemeColors.getColor101(),
    val iconSleepFluid: Color = ThemeColors.getColor101(),
    val iconVice: Color = ThemeColors.getColor101(),
    val iconWellness: Color = ThemeColors.getColor101(),
    val iconNotes: Color = ThemeColors.getColor101(),
    val textBlood: Color = ThemeColors.getColor38(),
    val textFertility: Color = ThemeColors.getColor38(),
    val textIntimacy: Color = ThemeColors.getColor38(),
    val textMedical: Color = ThemeColors.getColor38(),
    val textMisc: Color = ThemeColors.getColor38(),
    val textPregnancy: Color = ThemeColors.getColor38(),
    val textSleepFluid: Color = ThemeColors.getColor38(),
    val textVice: Color = ThemeColors.getColor38(),
    val textWellness: Color = ThemeColors.getColor38(),
    val textNotes: Color = ThemeColors.getColor38(),
    private val topBarBackground: Color = ThemeColors.getColor105(),
) {
    fun topBarBackground(): Color = topBarBackground

    /** The tint of the brand's icons (the accent). */
    val iconColor: Color get() = accent

    /** The top bar's background under the name toolbar screens use. */
    val toolbarBackground: Color get() = topBarBackground

    /** AppTheme.colors: the colours of the enclosing BrandedTheme (BrandedThemeAccessor.colors). */
    companion object {
        val colors: AppTheme
            @Composable
            @ReadOnlyComposable
            get() = LocalBrandColors.current
    }
}
