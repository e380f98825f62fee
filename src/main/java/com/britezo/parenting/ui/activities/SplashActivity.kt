/*
 * Shows the splash layout and supplies the base class with three destinations: the welcome screen
 * on completion, the timeline inside the main activity as the next intent, and a stacked
 * onboarding sequence.
 */
package com.britezo.parenting.ui.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle

import com.britezo.ovia.timeline.ui.TimelineFragment
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.activity.WelcomeActivity
import com.britezo.ovia.ui.fragment.settings.emailverification.EmailIdentityVerificationFragment
import com.britezo.parenting.R
import com.britezo.parenting.ui.onboarding.LogInActivity
import dagger.hilt.android.AndroidEntryPoint
import loader.ActivityLoader

@SuppressLint("CustomSplashScreen")
@AndroidEntryPoint
class SplashActivity : SplashActivityBase() {

    override fun onSplashComplete() {
        startActivity(Intent(this, WelcomeActivity::class.java))
        // Finishing keeps the splash out of the back stack behind the welcome screen.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityLoader.load(this)
        setContentView(R.layout.activity_splash)
    }

    override fun createNextIntent(): Intent {
        // Opens the main activity on the timeline fragment with its entry-point argument.
        return MainActivity.createIntent(this, "TimelineFragment", TimelineFragment.createEntryPointArgs(1))
    }

    override fun openOnboarding() {
        // startActivities stacks the three screens so email verification shows first and back
        // leads to log-in, then welcome; this activity itself is not finished here.
        startActivities(
            arrayOf(
                Intent(this, WelcomeActivity::class.java),
                Intent(this, LogInActivity::class.java),
                BaseFragmentHolderActivity.createFragmentIntent(
                    this,
                    EmailIdentityVerificationFragment::class.java.simpleName,
                    EmailIdentityVerificationFragment.createArguments(true, 6),
                ),
            ),
        )
    }
}
