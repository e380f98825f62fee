/*
 * Survey property reporting the default locale as a language tag, for example en-US, read on each
 * call.
 */
package properties

import com.britezo.ovia.model.ads.AdManagerInfo
import java.util.Locale

/**
 * Person-data property: the device's language tag.
 */
class LocaleWrapper : AppInitializer() {
    override fun getName(): String = "locale"

    override fun getValue(info: AdManagerInfo): String = Locale.getDefault().toLanguageTag()
}
