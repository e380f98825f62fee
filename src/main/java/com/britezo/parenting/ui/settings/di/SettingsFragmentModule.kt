/*
 * Supplies settings-screen navigation: delete account and profile open by fragment name inside the
 * shared fragment-holder activity, while the app-themes launcher does nothing when invoked.
 */
package com.britezo.parenting.ui.settings.di

import android.content.Context
import android.content.Intent
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity

object SettingsFragmentModule {

    fun provideLaunchAppThemes(): (Context) -> Unit {
        return {}
    }

    fun provideLaunchDeleteAccount(): (Context) -> Unit {
        return { context -> BaseFragmentHolderActivity.launch(context, "DeleteAccountFragment") }
    }

    fun createProfileLaunchIntent(context: Context): Intent {
        return BaseFragmentHolderActivity.createLaunchIntent(context, "ProfileFragment")
    }
}
