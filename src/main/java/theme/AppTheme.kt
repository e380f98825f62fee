package theme

import androidx.compose.runtime.Composable
import com.dordevan.branding.theme.BrandedTheme

/**
 * The app's Compose theme: the design system's BrandedTheme with the default brand colours
 * (ThemeProvider). Kotlin screens write AppTheme { ... }; Java callers call AppTheme.themed.
 */
object AppTheme {

    @Composable
    operator fun invoke(content: @Composable () -> Unit) = themed(content)

    @JvmStatic
    @Composable
    fun themed(content: @Composable () -> Unit) {
        BrandedTheme(theme = ThemeProvider.getDefaultTheme(), content = content)
    }
}
