package com.britezo.ovia.ui.activity.talmerel

import android.os.Bundle
import androidx.activity.compose.setContent
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import talmerel.BrandedShortTalmeRel
import theme.AppTheme

/**
 * The health plan enrollment (HPE) interstitial: its primary button opens the enrollment landing
 * page, the other one closes the interstitial.
 */
class TalmeRelActivity : TalmeRelBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                BrandedShortTalmeRel(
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
