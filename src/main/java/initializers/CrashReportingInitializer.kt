package initializers

import com.britezo.ovia.model.ads.AdManagerInfo
import properties.AppInitializer

/**
 * Parenting person-data property (ParentingApplication.getExtraPropertyProviders):
 * whether crash reporting is on for the user, from the
 * ad targeting values.
 */
class CrashReportingInitializer : AppInitializer() {
    override fun getName(): String = "crash_reporting"

    override fun getValue(info: AdManagerInfo): String? = info.getTargeting(name)
}
