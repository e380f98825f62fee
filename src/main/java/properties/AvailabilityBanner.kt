package properties

import com.britezo.ovia.model.ads.AdManagerInfo

/**
 * Person-data property: the user's client partner, from the ad targeting values.
 */
class AvailabilityBanner : AppInitializer() {
    override fun getName(): String = "client_partner"

    override fun getValue(info: AdManagerInfo): String? = info.getTargeting(name)
}
