package properties

import com.britezo.ovia.model.ads.AdManagerInfo

/**
 * Person-data property: whether a screen reader is on.
 */
class AccessibilityProperty(private val screenReaderEnabled: Boolean) : AppInitializer() {
    override fun getName(): String = "screen_reader"

    override fun getValue(info: AdManagerInfo): String = screenReaderEnabled.toString()
}
