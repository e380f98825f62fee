package badges

/**
 * A named badge condition (NotificationsFeature, PremiumBenefitsItem): key names it, isEnabled is
 * read on every check. It is the tabs' badge.BadgeCondition, so BadgePresenter takes it as well.
 */
abstract class BadgeCondition : badge.BadgeCondition {
    abstract val key: String

    abstract val isEnabled: Boolean

    override fun shouldShowBadge(): Boolean = isEnabled
}
