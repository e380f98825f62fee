package app.units

import com.britezo.ovia.ui.fragment.BaseFragment

/**
 * Base of the settings form screens: a BaseFragment (Compose content in the app theme) whose
 * screen is tracked under getFragmentName.
 */
abstract class SettingsBaseFragment : BaseFragment() {

    open fun getFragmentName(): String? = null

    override fun getScreenName(): String? = getFragmentName()
}
