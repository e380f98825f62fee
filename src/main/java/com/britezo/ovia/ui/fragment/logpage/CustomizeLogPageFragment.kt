package com.britezo.ovia.ui.fragment.logpage

import com.britezo.ovia.ui.fragment.OviaBaseFragment

/**
 * The "customize the log page" screen, opened by its tag from the daily log page's menu (which
 * reloads the page when it returns RESULT_OK). The tree holds no layout, strings, preferences or
 * server calls for it, so it is only the screen the fragment holder routes to.
 */
class CustomizeLogPageFragment : OviaBaseFragment() {

    override fun getScreenTitle(): String = "CustomizeLogPageFragment"
}
