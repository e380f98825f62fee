/*
 * After the base fragment reports a deleted account, stops the settings service, cancels the
 * weekly refresh worker, wipes local app data, records a forced-logout event and logs out.
 */
package com.britezo.parenting.ui.settings

import analytics.Analytics
import android.content.Intent
import app.BaseApplication
import com.britezo.ovia.ui.fragment.BaseDeleteAccountFragment
import com.britezo.parenting.services.caching.WeeklyRefreshWorker
import com.britezo.parenting.services.sync.SettingsService

/**
 * Displays page for deleting family account
 */
class DeleteAccountSettingsFragment : BaseDeleteAccountFragment() {
    override fun onAccountDeleted() {
        // Captured once because the fragment may already be detached, in which case only the
        // service stop is skipped and the rest still runs.
        val activity = activity

        // stop service
        if (activity != null) {
            val intent = Intent(activity, SettingsService::class.java)
            activity.stopService(intent)
        }

        // disable weekly refresh
        WeeklyRefreshWorker.cancel(BaseApplication.getInstance())

        // delete data
        BaseApplication.getInstance().deleteAppData()

        // Log Out
        Analytics.trackEvent("ForcedLogout", "reason", "DeleteAccount")
        // Runs last, after the worker is cancelled and data deleted.
        BaseApplication.getInstance().logout("deleteAccount")
    }

    companion object
}
