package properties

import com.britezo.ovia.model.ads.AdManagerInfo

/**
 * Person-data property: the user's glom status (an integer), from the ad targeting values.
 */
class LinkRouter : AppInitializer() {
    override fun getName(): String = "glom_status"

    override fun getValue(info: AdManagerInfo): String? = info.getTargeting(name)
}
