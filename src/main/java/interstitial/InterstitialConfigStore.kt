/*
 * Keeps interstitial settings in an in-memory KeyValueStore along with a current
 * InterstitialConfig. Before saveInterstitialConfig runs, displayInterval and interstitialOrder
 * come from the default InterstitialConfig(), and the plus badge reads false. That call writes an
 * empty care-team URL, enables the badge and stores the config as JSON under "hpe_interstitial".
 * Keys that are never written, such as new-tag flags and the banner text, fall back to the store's
 * false and empty defaults.
 */
package interstitial

import app.AppPreferences
import app.stringutils.normalizedKey
import com.britezo.ovia.data.model.firebase.InterstitialConfig
import com.squareup.moshi.Moshi

class InterstitialConfigStore(private val config: AppPreferences, private val moshi: Moshi) {
    private val cache = KeyValueStore()

    private var interstitialConfig = InterstitialConfig()
    
    val careTeamImageUrl: String
        get() = cache.getString("ovia_care_team_image_url")

    fun saveInterstitialConfig() {
        // Only a US country code, in any letter case, replaces the default config. All other users
        // keep InterstitialConfig().
        if ("US".equals(config.userCountryCode, ignoreCase = true)) {
            // For example, a user code of "us" gives an interval of 2 and the order 1, 2, 3, 4;
            // the field keeps this value on later calls.
            interstitialConfig = InterstitialConfig(2, listOf(1, 2, 3, 4))
        }

        cache.putString("ovia_care_team_image_url", "")
        cache.putBoolean("ovia_plus_badge_enabled", true)

        // The JSON is only written to the cache; displayInterval and interstitialOrder read the
        // field, not this string.
        val configJson = moshi.adapter(InterstitialConfig::class.java).toJson(interstitialConfig)
        cache.putString("hpe_interstitial", configJson)
    }
    
    val displayInterval: Int
        get() = interstitialConfig.displayInterval

    val interstitialOrder: List<Int>
        get() = interstitialConfig.interstitialOrder

    fun isNewTag(tag: String): Boolean {
        // The tag goes through normalizedKey before the "is_new_" prefix is added, so differently
        // written tags can share one flag; unset tags read false.
        return cache.getBoolean("is_new_" + tag.normalizedKey())
    }
    
    /** The coaching inbox banner's remote text; empty when none is set. */
    fun inboxBannerText(): String = cache.getString("coaching_inbox_banner_text")

    val isPlusBadgeEnabled: Boolean
        get() {
            return cache.getBoolean("ovia_plus_badge_enabled")
        }

    private companion object
}
