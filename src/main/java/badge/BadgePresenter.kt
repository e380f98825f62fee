package badge

/**
 * Keeps the badge conditions of each tab (by menu item id). updateBadges asks them again and
 * tells the listener how many tabs show a badge: a tab shows one when any of its conditions says so.
 */
class BadgePresenter(private val listener: BadgeListener) {

    private val badges = LinkedHashMap<Int, List<BadgeCondition>>()

    fun addBadge(itemId: Int, conditions: List<BadgeCondition>) {
        badges[itemId] = conditions
        updateBadges()
    }

    fun removeBadge(itemId: Int) {
        if (badges.remove(itemId) != null) {
            updateBadges()
        }
    }

    fun updateBadges() {
        val count = badges.values.count { conditions -> conditions.any { it.shouldShowBadge() } }
        listener.onBadgeCountChanged(count)
    }
}
