package properties

import com.britezo.ovia.model.ads.AdManagerInfo

/**
 * Person-data property: the app version (as in ParentingApplication.getFlavorName).
 */
class AppVersionProperty : AppInitializer() {
    override fun getName(): String = "app_version"

    override fun getValue(info: AdManagerInfo): String = "8.3.0"
}
