/*
 * Plugs the settings-specific push notification view model into the shared base fragment.
 */
package com.britezo.parenting.ui.settings

import androidx.lifecycle.ViewModelProvider

class PushNotificationsSettingsFragment : PushNotificationsFragmentBase() {
    override fun initViewModel() {
        val model = ViewModelProvider(this)[PushNotificationsSettingsViewModel::class.java]
        viewModel = model
    }
}
