package badge

/**
 * The screen that shows the badges of its bottom tabs (MainBottomNavActivity).
 */
interface BadgeListener {

    /**
     * countParam is the number of tabs that show a badge (an Int).
     */
    fun onBadgeCountChanged(countParam: Any?)

    /**
     * tab is the item id of the tapped tab, tag its analytics tag.
     */
    fun onTabClicked(tab: Any?, tag: String?)
}
