package util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.LocaleList;

import java.util.Locale;

import app.resources.LocaleDefaults;

/**
 * Picks the locale the app shows its texts in: the first of the device's locales whose language
 * the app supports, or the device's first locale when none is supported.
 */
public final class LocaleHelper {

    private LocaleHelper() {
    }

    public static Locale primaryLocale(LocaleList locales) {
        return locales.getFirstMatch(LocaleDefaults.supportedLocales);
    }

    public static String getTag(Locale locale) {
        return locale.toLanguageTag();
    }

    /**
     * A context whose resources use the primary locale.
     */
    public static Context wrap(Context base) {
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(primaryLocale(configuration.getLocales()));
        return base.createConfigurationContext(configuration);
    }
}
