package badge

/**
 * One reason for a tab to show a badge (BadgePresenter.addBadge).
 */
interface BadgeCondition {
    fun shouldShowBadge(): Boolean
}
