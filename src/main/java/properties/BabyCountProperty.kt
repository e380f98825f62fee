package properties

import com.britezo.ovia.model.ads.AdManagerInfo

/**
 * Person-data property: how many babies the user has, from the ad targeting values.
 */
class BabyCountProperty : AppInitializer() {
    override fun getName(): String = "baby_count"

    override fun getValue(info: AdManagerInfo): String? = info.getTargeting(name)
}
