package com.britezo.ovia.ui.activity

import android.app.Activity
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import analytics.Analytics
import app.AppPreferences
import com.britezo.ovia.ui.fragment.settings.emailverification.EmailIdentityVerificationFragment
import com.britezo.ovia.utils.DeepLinkUtils
import dagger.hilt.android.AndroidEntryPoint
import loader.ActivityLoader
import javax.inject.Inject
import theme.AppTheme

/**
 * Each action records its choice through closeWithSelection and then finishes, so the interstitial
 * never stays under the screen it opened.
 */
@AndroidEntryPoint
class EmailVerificationInterstitialActivity : EmailVerificationActivityHiltBase() {
    @Inject
    lateinit var config: AppPreferences

    @Inject
    lateinit var launchPersonalInfo: (Activity) -> Unit

    /**
     * Tracks the user's selection via Analytics and closes the interstitial.
     *
     * @param selection The action selected: "settings", "email verification", "support", or "later"
     */
    private fun closeWithSelection(selection: String) {
        Analytics.logEventWithProperty("EmailVerif_waived_InterstitialClosed", "selection", selection)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityLoader.load(this)
        setContent { ThemedContent(this) }
    }

    /**
     * Called when the activity becomes visible to the user.
     * Tracks the display of the interstitial for analytics.
     */
    override fun onStart() {
        super.onStart()
        // onStart runs again on each return to the foreground, so one instance can log this event
        // more than once.
        Analytics.logEvent("EmailVerif_waived_InterstitialDisplayed")
    }

    @Composable
    private fun ThemedContent(activity: EmailVerificationInterstitialActivity) {
        AppTheme {
            VerificationContent(activity)
        }
    }

    @Composable
    private fun VerificationContent(activity: EmailVerificationInterstitialActivity) {
        // The email is read from config when this composes and is shown as given.
        val userEmail = activity.config.userEmail
        InterstitialScreen(
            title = userEmail,
            onPrimaryAction = { openPersonalInfo(activity) },
            onSecondaryAction = { openEmailVerification(activity) },
            onTertiaryAction = { dismissForNow(activity) },
            onTextAction = { url -> openSupportLink(activity, url) }
        )
    }

    /**
     * Launches the personal info screen and closes the interstitial.
     */
    private fun openPersonalInfo(activity: EmailVerificationInterstitialActivity) {
        // The next screen is started before finish, while this activity is still a valid context.
        activity.launchPersonalInfo(activity)
        activity.closeWithSelection("settings")
    }

    /**
     * Opens the email verification fragment to start the verification flow.
     */
    private fun openEmailVerification(activity: EmailVerificationInterstitialActivity) {
        BaseFragmentHolderActivity.launchFragment(
            activity,
            "EmailIdentityVerificationFragment",
            EmailIdentityVerificationFragment.createArguments(requestVerificationCode = true, verificationSource = 2)
        )
        activity.closeWithSelection("email verification")
    }

    /**
     * Dismisses the interstitial without taking any action.
     */
    private fun dismissForNow(activity: EmailVerificationInterstitialActivity) {
        activity.closeWithSelection("later")
    }

    /**
     * Opens the given support link and closes the interstitial.
     *
     * @param url The help article URL to open
     */
    private fun openSupportLink(activity: EmailVerificationInterstitialActivity, url: String) {
        // The link opens before the interstitial closes, and "support" is recorded whatever the
        // URL.
        DeepLinkUtils.openLink(activity, url)
        activity.closeWithSelection("support")
    }
}
