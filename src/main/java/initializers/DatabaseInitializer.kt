package initializers

import com.britezo.ovia.model.ads.AdManagerInfo
import properties.AppInitializer

/**
 * Parenting person-data property (ParentingApplication.getExtraPropertyProviders):
 * the number of the user's children, from the
 * ad targeting values.
 */
class DatabaseInitializer : AppInitializer() {
    override fun getName(): String = "children_count"

    override fun getValue(info: AdManagerInfo): String? = info.getTargeting(name)
}
