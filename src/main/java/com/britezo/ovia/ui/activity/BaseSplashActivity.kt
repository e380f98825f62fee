/*
 * Decides where the splash screen sends the user once it becomes visible. onStart needs
 * oviaConfig.isCryptoReady and a successful security-provider install before going further. If
 * either fails, it shows an unsupported-device or Play Services repair dialog instead. Users
 * onboarded with an account trigger a theme request and then routeIntent, which either forwards a
 * deep link to the login activity or uses a REST value to choose between openOnboarding and
 * createNextIntent. Other users get an install-referrer lookup that may store an enterprise invite
 * token, and onSplashComplete runs one second later if the activity is still resumed.
 */
package com.britezo.ovia.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.RemoteException
import androidx.lifecycle.lifecycleScope
import analytics.Analytics
import app.AppPreferences
import app.BaseApplication
import app.dialogs.AlertDialogListener
import resources.StringRes
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.security.ProviderInstaller
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.ui.dialogs.OviaAlertDialog
import com.britezo.ovia.utils.DeepLinkUtils
import com.britezo.ovia.utils.ErrorReporter
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

abstract class BaseSplashActivity : BaseActivity() {

    @Inject
    lateinit var oviaConfig: AppPreferences

    @Inject
    lateinit var restService: OviaRestService

    private lateinit var referrerClient: InstallReferrerClient
    /**
     * True from onStart or onResume until onPause or onStop; the delayed onSplashComplete call
     * checks it so navigation does not fire after the screen is left.
     */
    private var resumed: Boolean = false

    abstract fun onSplashComplete()

    abstract fun openOnboarding()

    protected abstract fun createNextIntent(): Intent

    /**
     * Runs only on the successful-response branch of routeIntent, just before createNextIntent is
     * started; failed responses and exceptions skip it.
     */
    protected open fun onPreLaunch() {
        // no-op
    }

    /**
     * An intent carrying the KEY_DEEKLINK extra goes straight to the login activity with the link
     * as its data, and no network call is made; otherwise a coroutine asks the REST service which
     * route to take.
     */
    private fun routeIntent(intent: Intent?) {
        BaseApplication.instance.updateAppsFlyerConsent()
        val extras = intent?.extras
        if (extras != null && extras.containsKey(KEY_DEEKLINK)) {
            val link = intent?.extras?.getString(KEY_DEEKLINK)
            val loginActivity = Intent(this, BaseApplication.instance.loginActivityClass).apply {
                data = link?.let { Uri.parse(it) }
            }
            startActivity(loginActivity)
        } else {
            lifecycleScope.launch {
                try {
                    val response = restService.getLatestValueCoroutine("313")
                    if (response.isSuccessful) {
                        val dto = response.body()
                        // Reads intValue from the first data item of the first element. A null at
                        // any step makes checkNotNull throw, and an empty list makes get(0) throw.
                        // Either way the catch below falls back to createNextIntent.
                        val value = dto?.get(0)?.data?.get(0)?.intValue
                        checkNotNull(value)
                        if (value == 2) {
                            openOnboarding()
                        } else {
                            onPreLaunch()
                            startActivity(createNextIntent())
                        }
                    } else {
                        // An unsuccessful response skips onPreLaunch and opens the next intent
                        // directly.
                        startActivity(createNextIntent())
                    }
                } catch (e: Exception) {
                    Timber.e(e)
                    ErrorReporter.report(e)
                    startActivity(createNextIntent())
                }
            }
        }
    }

    /**
     * Both buttons finish the activity, so no routing happens after this dialog.
     */
    private fun showUnsupportedDeviceDialog() {
        val dialog = OviaAlertDialog.AlertDialogBuilder()
            .setMessage(getString(StringRes.unsupportedDeviceMessage))
            .setDefaultButtons()
            .setListener(object : AlertDialogListener {
                override fun onPositiveClick() = finish()
                override fun onNegativeClick() = finish()
            })
            .build()
        dialog.show(supportFragmentManager)
    }

    private fun connectInstallReferrer() {
        // Stored in the field so the callback can read the referrer and then end the connection.
        referrerClient = InstallReferrerClient.newBuilder(this).build()
        referrerClient.startConnection(object : InstallReferrerStateListener {
            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                when (responseCode) {
                    InstallReferrerClient.InstallReferrerResponse.OK -> {
                        try {
                            if (referrerClient.isReady) {
                                val referrerUrl = referrerClient.installReferrer.installReferrer ?: ""
                                Timber.d("AppsFlyer referrer URL: $referrerUrl")
                                val referrerParams = DeepLinkUtils.getQueryParams(referrerUrl)
                                // inviteToken takes precedence over deep_link_sub7; when neither
                                // key is present, the stored token is left unchanged.
                                if (referrerParams.containsKey("inviteToken")) {
                                    oviaConfig.enterpriseInviteToken = referrerParams["inviteToken"] as String
                                } else if (referrerParams.containsKey("deep_link_sub7")) {
                                    oviaConfig.enterpriseInviteToken = referrerParams["deep_link_sub7"] as String
                                }
                            }
                        } catch (e: RemoteException) {
                            Timber.d(e)
                        } catch (e: IllegalStateException) {
                            Timber.d(e)
                        }
                    }
                }
                // Runs for every response code, including failures, so each client is used for a
                // single lookup.
                referrerClient.endConnection()
            }

            override fun onInstallReferrerServiceDisconnected() {
                // NO-OP
            }
        })
    }

    /**
     * Returns true only when installIfNeeded completes without throwing; either caught exception
     * leaves it false, and onStart then stops without routing.
     */
    private fun installSecurityProvider(): Boolean {
        var installed = false
        try {
            ProviderInstaller.installIfNeeded(this)
            installed = true
        } catch (e: GooglePlayServicesNotAvailableException) {
            showUnsupportedDeviceDialog()
        } catch (e: GooglePlayServicesRepairableException) {
            GoogleApiAvailability.getInstance().showErrorDialogFragment(this, e.connectionStatusCode, 1001)
        }
        return installed
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    override fun onStart() {
        super.onStart()
        // Set here as well as in onResume, so the delayed check also passes when onResume has not
        // run yet.
        resumed = true
        if (oviaConfig.isCryptoReady) {
            if (installSecurityProvider()) {
                if (oviaConfig.isOnboardedWithAccount) {
                    lifecycleScope.launch {
                        try {
                            val response = restService.getAppThemeWithActionCoroutine()
                            // Both outcomes route; a failed response or an empty body only adds a
                            // one-second wait first.
                            if (response.isSuccessful && response.body() != null) {
                                routeIntent(intent)
                            } else {
                                delay(1000)
                                routeIntent(intent)
                            }
                        } catch (e: Exception) {
                            // UserNotAuthorizedException is caught without routing, so this
                            // coroutine ends with no navigation.
                            if (e !is OviaRestService.UserNotAuthorizedException) {
                                delay(1000)
                                routeIntent(intent)
                            }
                        }
                    }
                } else {
                    connectInstallReferrer()
                    lifecycleScope.launch {
                        delay(1000)
                        if (resumed) {
                            onSplashComplete()
                        }
                    }
                }
            }
        } else {
            showUnsupportedDeviceDialog()
            // Logged only on the branch where isCryptoReady is false.
            Analytics.logEvent("DebugUnsupportedEncryption")
        }
    }

    override fun onStop() {
        super.onStop()
        resumed = false
    }

    companion object {
        private const val KEY_DEEKLINK = "deeplink"
    }
}
