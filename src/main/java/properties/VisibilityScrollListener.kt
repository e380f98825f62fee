package properties

import com.britezo.ovia.model.ads.AdManagerInfo

/**
 * Person-data property: the user's health plan, from the ad targeting values.
 */
class VisibilityScrollListener : AppInitializer() {
    override fun getName(): String = "health_plan"

    override fun getValue(info: AdManagerInfo): String? = info.getTargeting(name)
}
