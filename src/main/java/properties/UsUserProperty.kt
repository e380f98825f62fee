package properties

import com.britezo.ovia.model.ads.AdManagerInfo

/**
 * Person-data property: whether the user is in the US.
 */
class UsUserProperty(private val usUser: Boolean) : AppInitializer() {
    override fun getName(): String = "us_user"

    override fun getValue(info: AdManagerInfo): String = usUser.toString()
}
