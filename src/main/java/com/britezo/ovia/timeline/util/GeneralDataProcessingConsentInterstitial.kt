package com.britezo.ovia.timeline.util

import android.app.Activity
import android.content.Intent
import app.AppPreferences
import com.britezo.ovia.ui.activity.compliance.GeneralDataProcessingConsentInterstitialActivity
import consent.VaConsentChecker

/**
 * Asks for the general data processing consent where the law asks for it (VaConsentChecker) and
 * the user has not given it yet.
 */
class GeneralDataProcessingConsentInterstitial(private val appConfig: AppPreferences) : Interstitial {
    override suspend fun shouldShow(userId: Int): Boolean =
        VaConsentChecker.isApplicable(appConfig.userCountryCode, appConfig.userUsState) &&
            !appConfig.isGeneralConsentGiven

    override fun show(activity: Activity) {
        activity.startActivity(Intent(activity, GeneralDataProcessingConsentInterstitialActivity::class.java))
    }
}
