/*
 * Decides whether to ask for coarse location access and, if so, shows an explanatory dialog that
 * leads into the system permission request. shouldShow and show share state through the app
 * preferences: show writes the flags that shouldShow reads on later checks.
 */
package com.britezo.ovia.timeline.util

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.text.SpannableString
import com.britezo.ovia.R
import app.AppPreferences as AppConfig
import com.britezo.ovia.ui.activity.BaseActivity
import com.britezo.ovia.ui.dialogs.AlertDialogFragment

class LocationPermissionInterstitial(private val appConfig: AppConfig, private val androidHelper: AndroidHelper) : Interstitial {
    override suspend fun shouldShow(userId: Int): Boolean {
        val permissionStatus = androidHelper.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
        // Returns true only when every earlier branch fails: permission not granted, at least two
        // prior requests, no stored zip code and no earlier prompt. For example, a request count
        // of 1 returns false even when the other conditions hold.
        return when {
            permissionStatus == PackageManager.PERMISSION_GRANTED -> false
            appConfig.permissionRequestCount < 2 -> false
            appConfig.zipCode.isNotEmpty() -> false
            appConfig.hasLocationPromptShown -> false
            else -> true
        }
    }

    /**
     * Does nothing unless the activity is a BaseActivity, since the permission launcher comes from
     * there.
     */
    override fun show(activity: Activity) {
        (activity as? BaseActivity)?.let { actvty ->
            AlertDialogFragment.Builder().apply {
                title(SpannableString(activity.getString(R.string.location_permission_title)))
                message(SpannableString(activity.getString(R.string.location_permission_message)))
                positiveButton(R.string.allow)
                onPositiveClick {
                    // Either button marks the prompt as shown, so shouldShow returns false
                    // afterwards; only Allow records the timestamp and the requested flag before
                    // launching the request.
                    appConfig.setLocationPromptShown(true)
                    appConfig.setLocationPromptTimestamp(System.currentTimeMillis())
                    appConfig.setLocationPermissionRequested(true)
                    (activity as BaseActivity).permissionLauncher.launch(Manifest.permission.ACCESS_COARSE_LOCATION)
                }
                onNegativeClick {
                    appConfig.setLocationPromptShown(true)
                }
                cancelable(false)
                image(R.drawable.ic_permission_location)
                build().show(actvty.supportFragmentManager, "LOCATION_PERMISSION_TAG")
            }
        }
    }
}
