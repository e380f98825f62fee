package theme

import com.dordevan.branding.theme.AppTheme

/**
 * The app's brand colours: the design system's default [AppTheme], made once.
 */
object ThemeProvider {

    private val defaultTheme = AppTheme()

    @JvmStatic
    fun getDefaultTheme(): AppTheme = defaultTheme
}
