package util

import android.content.Context
import android.content.res.Configuration
import android.os.LocaleList
import java.util.Locale

/**
 * Applies the language the user chose in the app (AppPreferences.getPreferredLocale, a language
 * tag; empty when none) over the device's.
 */
object LocaleHelper {

    /**
     * A context whose resources use the chosen locale, or [base] itself when none is chosen.
     */
    @JvmStatic
    fun wrap(base: Context): Context {
        val tag = base.getSharedPreferences("user_preferences", Context.MODE_PRIVATE)
            .getString("preferred_locale", "")
        if (tag.isNullOrEmpty()) {
            return base
        }
        val locale = Locale.forLanguageTag(tag)
        Locale.setDefault(locale)
        val configuration = Configuration(base.resources.configuration)
        configuration.setLocales(LocaleList(locale))
        return base.createConfigurationContext(configuration)
    }

    /**
     * The first of [locales], or the default locale when the list is empty.
     */
    @JvmStatic
    fun primaryLocale(locales: LocaleList): Locale =
        if (locales.isEmpty) Locale.getDefault() else locales[0]

    @JvmStatic
    fun getTag(locale: Locale): String = locale.toLanguageTag()
}
