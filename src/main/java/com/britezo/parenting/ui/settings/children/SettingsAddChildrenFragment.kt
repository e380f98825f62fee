/*
 * Hands each loaded child list to a fragment-scoped view model and logs a screen-view analytics
 * event each time the fragment resumes.
 */
package com.britezo.parenting.ui.settings.children

import androidx.fragment.app.viewModels
import com.britezo.ovia.utils.DialogCallbacks
import app.update.ChildUpdate as ChildPersonalInfoModel
import analytics.Analytics

class SettingsAddChildrenFragment : InjectableAddChildrenFragment(), DialogCallbacks {
    override val viewModel: SettingsAddChildrenViewModel by viewModels()
    override fun getScreenName(): String = "SettingsAddChildrenFragment"

    override fun onChildrenLoaded(children: List<ChildPersonalInfoModel>) {
        viewModel.registerChildren(children)
    }

    override fun onResume() {
        super.onResume()
        // Fires on every resume, including returns from other screens, not only on first display.
        Analytics.trackEvent("SettingACView")
    }
}
