package initializers

import com.britezo.ovia.model.ads.AdManagerInfo
import properties.AppInitializer

/**
 * Parenting person-data property (ParentingApplication.getExtraPropertyProviders):
 * whether the user gets notifications, from the
 * ad targeting values.
 */
class NotificationInitializer : AppInitializer() {
    override fun getName(): String = "notifications"

    override fun getValue(info: AdManagerInfo): String? = info.getTargeting(name)
}
