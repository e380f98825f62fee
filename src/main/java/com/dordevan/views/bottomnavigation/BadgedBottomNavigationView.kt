package com.dordevan.views.bottomnavigation

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * The main screen's bottom tabs. It remembers the analytics tag of each tab and which tab is
 * shown, and shows a badge count on its last tab (More) when the count is above 0.
 */
class BadgedBottomNavigationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = com.google.android.material.R.attr.bottomNavigationStyle,
) : BottomNavigationView(context, attrs, defStyleAttr) {

    private val analyticTags = HashMap<Int, String>()

    private var selectedIndex = -1

    fun setAnalyticTag(itemId: Int, tag: String) {
        analyticTags[itemId] = tag
    }

    fun getAnalyticTag(itemId: Int): String? = analyticTags[itemId]

    /**
     * Marks the tab at index as the one shown.
     */
    fun setIndexOfTab(index: Int) {
        selectedIndex = index
    }

    /**
     * True when the tab with this item id is the one shown.
     */
    fun isTabSelected(itemId: Int): Boolean =
        selectedIndex in 0 until menu.size() && menu.getItem(selectedIndex).itemId == itemId

    fun setBadgeCount(count: Int) {
        if (menu.size() == 0) return
        val itemId = menu.getItem(menu.size() - 1).itemId
        if (count > 0) {
            getOrCreateBadge(itemId).number = count
        } else {
            removeBadge(itemId)
        }
    }
}
