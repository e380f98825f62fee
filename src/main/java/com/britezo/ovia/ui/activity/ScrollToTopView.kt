package com.britezo.ovia.ui.activity

/**
 * A tab screen that scrolls back to its top when its tab is tapped again
 * (FragmentHostActivity.scrollActiveFragmentToTop).
 */
interface ScrollToTopView {
    fun scrollToTop()
}
