package badges

import app.AppPreferences
import interstitial.InterstitialConfigStore

/**
 * Badge for the premium benefits entry (MainActivity's More tab, MoreFragment's benefits row): on
 * while the remote config turns the plus badge on, for enterprise users only.
 */
class PremiumBenefitsItem(
    private val configStore: InterstitialConfigStore,
    private val config: AppPreferences
) : BadgeCondition() {

    override val key: String
        get() = "premium_benefits"

    override val isEnabled: Boolean
        get() = config.isUserEnterprise && configStore.isPlusBadgeEnabled
}
