package com.britezo.ovia.ui.activity.talmerel

import android.os.Bundle
import androidx.activity.compose.setContent
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import talmerel.BrandedShortInterstitial
import theme.AppTheme

/**
 * The health plan enrollment (HPE) interstitial: its primary button opens the enrollment landing
 * page, the other one closes the interstitial.
 */
class InterstitialActivity : InterstitialBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                BrandedShortInterstitial(
                    onPrimaryClick = {
                        BaseFragmentHolderActivity.startFragment(this, "HPELandingPageFragment")
                        finish()
                    },
                    onSecondaryClick = { finish() }
                )
            }
        }
    }
}
