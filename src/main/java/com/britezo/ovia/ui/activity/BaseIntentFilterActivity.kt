/*
 * Routes an incoming launch intent to the right screen and then usually closes itself. onCreate
 * hands the intent to handleIntentData, which sends an AppsFlyer invite link to the invite flow,
 * signed-out users to the auth screen, and everything else to routing. Before routing, a suspend
 * call fetches an email status; a value of 2 detours through a verification screen whose result
 * re-enters routing. handleDeepLinkUri picks a destination by URI host, and subclasses supply the
 * concrete intents. A pending update or delete request sets requestPending, which keeps the
 * activity open until the callback follows the redirect.
 */
package com.britezo.ovia.ui.activity

import analytics.Analytics
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.core.app.NavUtils
import androidx.core.app.TaskStackBuilder
import androidx.core.net.toUri
import androidx.lifecycle.lifecycleScope
import app.AppPreferences
import app.BaseApplication
import com.appsflyer.AppsFlyerLib
import com.britezo.ovia.data.network.CallbackAdapter
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.data.network.update.SourceUpdate
import com.britezo.ovia.domain.model.PropertiesStatus
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.timeline.ui.TimelineFragment
import com.britezo.ovia.ui.fragment.settings.emailverification.EmailIdentityVerificationFragment
import com.britezo.ovia.utils.AppUtils
import com.britezo.ovia.utils.DeepLinkUtils
import com.britezo.ovia.utils.ErrorReporter
import javax.inject.Inject
import kotlinx.coroutines.launch
import loader.ActivityLoader
import app.resources.StringRes
import snackbar.SnackbarUtils
import timber.log.Timber
import web.CustomTabLauncher
import web.WebViewFragment

abstract class BaseIntentFilterActivity : BaseActivity() {

    /**
     * Used only by fetchEmailVerificationStatus; the update, delete and gear calls go through the
     * application's own restService instead.
     */
    @Inject
    lateinit var restService: OviaRestService

    /**
     * Holds the access token check, the onboarding and coaching flags and the stored invite token
     * that openTimelineWithInviteToken reads back.
     */
    @Inject
    lateinit var configuration: AppPreferences

    /**
     * When true, handleDeepLinkIntent does not finish the activity, so the update or delete
     * callback can still run and navigate.
     */
    protected var requestPending = false

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity is started. Results other than RESULT_OK are ignored.
     */
    private val activityLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            // A missing extra gives -1. A missing result intent gives null. Both fail the check
            // below.
            val source = result.data?.getIntExtra("source", -1)
            // 5 is the same source value that saveEnterpriseToken passes when it opens
            // verification, so that path resumes at the timeline. Any other value re-runs the full
            // routing from the current intent.
            if (source == 5) {
                openTimelineWithInviteToken()
            } else {
                handleIntentData()
            }
        }
    }

    /**
     * Called for ACTION_SEND intents that carry a MIME type, before any URI routing.
     */
    protected abstract fun handleSendIntent(intent: Intent)
    /**
     * Each argument is null when its query parameter is absent from a compose-new-message link.
     */
    protected abstract fun createComposeIntent(
        message: String?,
        source: String?,
        senderCategory: String?
    ): Intent

    protected abstract fun createMessageIntent(conversationId: String?): Intent
    protected abstract fun createInboxIntent(extras: Bundle?): Intent
    /**
     * Placed beneath the messaging intent when the messaging screen is opened as a task root
     * outside coaching status.
     */
    protected abstract fun createParentIntent(): Intent
    protected abstract fun createAuthScreenIntent(): Intent
    /**
     * checklistId is -1 when the id parameter is missing or not an integer, and title is empty
     * when absent.
     */
    protected abstract fun openChecklist(checklistId: Int, title: String)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The loader and content are set before routing, so the screen exists while the
        // asynchronous status check runs.
        ActivityLoader.load(this)
        setContent(content = { this@BaseIntentFilterActivity.Screen() })
        handleIntentData()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Only replaces the stored intent. Later routing, such as a verification result re-running
        // handleIntentData, reads this newer intent.
        setIntent(intent)
    }

    override fun onBackPressed() {
        val upIntent: Intent = supportParentActivityIntent!!
        // Plain back is used only when this activity is not the task root and the parent needs no
        // new task. Otherwise the parent stack is rebuilt, so back never leaves the user outside
        // the app.
        if (!NavUtils.shouldUpRecreateTask(this, upIntent) && !isTaskRoot) {
            super.onBackPressed()
        } else {
            upIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent).startActivities()
        }
    }

    /**
     * Handles incoming intent data and determines appropriate navigation flow.
     * Routes based on security token type and user authentication status.
     */
    protected fun handleIntentData() {
        // With no URI, the only case that proceeds is a send action from a signed-in user. Any
        // other data-less intent just logs an event and stays on this screen.
        val deepLinkUri = intent.data ?: run {
            // A shared image comes as an extra, with no data: it is routed as a logged-in link.
            if (Intent.ACTION_SEND == intent.action && configuration.hasAccessToken()) {
                handleNonAppsFlyerLink()
                return
            }
            Analytics.logEvent("DebugNotificationNullDeeplink")
            return
        }

        when {
            // The invite check comes before the token check, so an invite link is handled even for
            // a user without an access token.
            hasEnterpriseInvite(deepLinkUri) -> handleInviteDeepLink(deepLinkUri)
            !configuration.hasAccessToken() -> forwardWithAuthCode(deepLinkUri)
            else -> routeDeepLink(deepLinkUri)
        }
    }

    /**
     * True for AppsFlyer links that carry a non-empty invite token.
     */
    private fun hasEnterpriseInvite(deepLinkUri: Uri): Boolean {
        // A token present but empty, as in inviteToken=, does not count as an invite, and such
        // links fall through to the other branches.
        return DeepLinkUtils.isAppsFlyerLink(deepLinkUri) &&
            !deepLinkUri.getQueryParameter("inviteToken").isNullOrEmpty()
    }

    /**
     * Handles enterprise invitation deep links containing an invite token.
     */
    private fun handleInviteDeepLink(deepLinkUri: Uri) {
        // Repeats the non-empty check so that only a usable token is ever stored.
        deepLinkUri.getQueryParameter("inviteToken")
            ?.takeIf { it.isNotEmpty() }
            ?.let { saveEnterpriseToken(it) }
    }

    /**
     * Routes deep link based on link type and user verification status.
     * Handles both AppsFlyer and non-AppsFlyer links with email verification check.
     */
    private fun routeDeepLink(deepLinkUri: Uri) {
        // Consent is refreshed before AppsFlyer is asked to resolve the link, and only on this
        // signed-in path.
        BaseApplication.getInstance().updateAppsFlyerConsent()

        if (!DeepLinkUtils.isAppsFlyerLink(deepLinkUri)) {
            handleNonAppsFlyerLink()
        } else {
            // Passes the whole launch intent rather than the URI, and resolution continues inside
            // the AppsFlyer library with this activity as context.
            AppsFlyerLib.getInstance().performOnDeepLinking(intent, this)
        }
    }

    /**
     * Handles non-AppsFlyer deep links by checking email verification status.
     * Unverified users are redirected to verification screen, verified users proceed with normal flow.
     */
    private fun handleNonAppsFlyerLink() {
        lifecycleScope.launch {
            try {
                val emailIdentityStatus = fetchEmailVerificationStatus()
                // A non-successful response yields -1, so only an explicit 2 from the server
                // diverts to verification.
                if (emailIdentityStatus == 2) {
                    launchEmailVerificationScreen(3)
                } else {
                    handleDeepLinkIntent(intent)
                }
            } catch (e: Exception) {
                Timber.e(e)
                ErrorReporter.report(e)
                handleDeepLinkIntent(intent)
            }
        }
    }

    /**
     * Forwards authentication-related deep links to the authentication screen.
     */
    private fun forwardWithAuthCode(deepLinkUri: Uri) {
        // The auth screen is always started and this activity finished. The original intent and
        // code are attached only when the c parameter is non-empty, so the auth screen can resume
        // the link afterwards.
        createAuthScreenIntent().apply {
            deepLinkUri.getQueryParameter("c")
                ?.takeIf { it.isNotEmpty() }
                ?.let { authCode ->
                    putExtra("deep_link_intent", intent)
                    putExtra("deep_link_auth_code", authCode)
                }
        }.also { authIntent ->
            startActivity(authIntent)
            finish()
        }
    }

    /**
     * Routed through activityLauncher, so the result callback decides whether to resume at the
     * timeline or re-route.
     */
    private fun launchEmailVerificationScreen(source: Int) {
        val intent = BaseFragmentHolderActivity.createLaunchIntent(
            this,
            "EmailIdentityVerificationFragment",
            EmailIdentityVerificationFragment.createArguments(
                true, source
            )
        )
        activityLauncher.launch(intent)
    }

    private fun openTimelineWithInviteToken() {
        // Read back from preferences rather than passed in, which lets the activity-result path
        // reach the token saved earlier.
        val inviteToken = configuration.enterpriseInviteToken
        if (inviteToken.isEmpty()) return
        val homeIntent = BaseApplication.getInstance().getTimelineIntent(this)
        homeIntent.apply {
            putExtra(
                "extraParam",
                TimelineFragment.createInviteArgs(
                    configuration.enterpriseInviteToken,
                    -1
                )
            )
            // Clearing the task makes the timeline the sole root, so back from it leaves the app
            // instead of returning to this router.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        }
        startActivity(homeIntent)
    }

    /**
     * Saves enterprise invitation token and routes user based on onboarding status.
     * Already onboarded users are sent to email verification or timeline.
     * Non-onboarded users are sent to main screen for onboarding flow.
     */
    private fun saveEnterpriseToken(enterpriseInviteToken: String) {
        // Stored first, so that every later branch, including one after a verification round trip,
        // can read it.
        configuration.enterpriseInviteToken = enterpriseInviteToken
        // Users not yet onboarded get the login intent and keep the token for later use, and no
        // status is fetched for them.
        if (!configuration.isOnboardedWithAccount()) {
            openMainAndFinish()
            return
        }
        lifecycleScope.launch {
            try {
                val emailIdentityStatus = fetchEmailVerificationStatus()
                if (emailIdentityStatus == 2) {
                    launchEmailVerificationScreen(
                        5
                    )
                } else {
                    openTimelineWithInviteToken()
                }
            } catch (e: Exception) {
                Timber.e(e)
                ErrorReporter.report(e)
                openTimelineWithInviteToken()
            }
        }
    }

    /**
     * Fetches the user's email verification status from the API.
     * Returns -1 if the request was not successful.
     */
    private suspend fun fetchEmailVerificationStatus(): Int {
        // Runs in the caller's coroutine. Network exceptions propagate to the try blocks in both
        // callers.
        val response = restService.getLatestValueCoroutine("313")
        return if (response.isSuccessful) {
            // Takes the intValue of the first data entry of the first body element.
            response.body()?.get(0)?.data?.get(0)?.intValue!!
        } else {
            -1
        }
    }

    /**
     * Parses and processes deep link intent data, handling both send intents and deep link URIs.
     * If no valid deep link is found, navigates to the timeline screen.
     *
     * @param deepLinkIntent The intent containing deep link data
     */
    protected open fun handleDeepLinkIntent(deepLinkIntent: Intent) {
        // share intents are handled separately
        if (Intent.ACTION_SEND == deepLinkIntent.action && deepLinkIntent.type != null) {
            // The share is handed off, and this method neither finishes the activity nor looks at
            // any URI.
            handleSendIntent(deepLinkIntent)
            return
        }

        // Reads the activity's own intent for the presence check but routes the URI of the intent
        // passed in. When it has no data, nothing is started and the activity stays open.
        if (intent.data != null) {
            // An unknown host, a null URI or a branch that left the flag false all land on the
            // timeline in a cleared task.
            if (!handleDeepLinkUri(deepLinkIntent.data)) {
                // default handling
                val homeIntent = BaseApplication.getInstance().getTimelineIntent(this)
                // clean the stack
                homeIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(homeIntent)
            }

            // Finishing here also closes the activity after a handled link, except while an update
            // or delete request is outstanding.
            if (!requestPending) {
                finish()
            }
        }
    }

    /**
     * either open the intents if in root task or execute passed runnable
     */
    protected fun startActivitiesOrRun(intents: Array<Intent>?, directlyRunnable: Runnable) {
        // As task root, the whole array is started so the earlier intents form the back stack.
        // Otherwise the existing stack already provides one, and only the fallback runs.
        if (isTaskRoot) {
            startActivities(intents)
        } else {
            directlyRunnable.run()
        }
    }

    /**
     * Returns whether a branch claimed the link. Some branches claim it even when their parameters
     * are missing, which suppresses the timeline fallback in handleDeepLinkIntent.
     */
    protected open fun handleDeepLinkUri(uri: Uri?): Boolean {
        if (uri == null) return false

        var deepLinkHandled = false

        // Independent of the host, any link with a non-empty pid also fires a gear update, with
        // value defaulting to "1" when absent.
        val pid = uri.getQueryParameter("pid")
        if (!pid.isNullOrEmpty()) {
            val pid2 = uri.getQueryParameter("pid2")
            val value = uri.getQueryParameter("value") ?: "1"
            sendGearUpdate(pid, pid2, value)
        }

        val ovUri = uri.host

        if (!ovUri.isNullOrEmpty()) {
            // Logged before routing, so even unknown hosts are counted. Recursive calls from the
            // redirect and native-health paths log again.
            trackAppLaunch(ovUri, uri)
            when (ovUri) {
                "messaging" ->
                    // Messaging Intent may not be found, has to be set up before checking for null
                    if (configuration.hasHealthProductVersion()) {
                        // A messaging link without a path segment returns false immediately, which
                        // leads the caller to the timeline.
                        val subAction = uri.lastPathSegment ?: return false
                        val messagingIntent = when (subAction) {
                            "inbox" ->
                                createInboxIntent(null)
                            "message" ->
                                createMessageIntent(uri.getQueryParameter("conv_id"))
                            "compose-new-message" -> {
                                var message: String? = null
                                var source: String? = null
                                var senderCategory: String? = null
                                // Parameters are scanned in URI order, so when both message and
                                // telephonic are present, the later one becomes the message, for
                                // example ?message=a&telephonic=b gives "b".
                                for (key in uri.queryParameterNames) {
                                    when (key) {
                                        "message" ->
                                            message = uri.getQueryParameter("message")
                                        "source" ->
                                            source = uri.getQueryParameter("source")
                                        "sender_category" ->
                                            senderCategory = uri.getQueryParameter("sender_category")
                                        "telephonic" ->
                                            message = uri.getQueryParameter("telephonic")
                                    }
                                }
                                createComposeIntent(message, source, senderCategory)
                            }
                            else -> null
                        }
                        if (messagingIntent != null) {
                            // With coaching status the messaging screen opens alone, otherwise it
                            // is stacked on the parent screen when this is the task root.
                            if (configuration.isCoachingStatus()) {
                                startActivity(messagingIntent)
                            } else {
                                startActivitiesOrRun(arrayOf(createParentIntent(), messagingIntent)) {
                                    startActivity(messagingIntent)
                                }
                            }
                            deepLinkHandled = true
                        }
                    }
                "webview" ->
                    DeepLinkUtils.getUrl(uri)?.takeIf { it.isNotEmpty() }
                        ?.let { urlToOpen ->
                            if (DeepLinkUtils.isExternalUrl(urlToOpen)) {
                                // External URLs open in another app, so as task root a timeline is
                                // started first, leaving the user in the app on return.
                                if (isTaskRoot) {
                                    startActivity(BaseApplication.getInstance().getTimelineIntent(this))
                                }
                                val webIntent = Intent(
                                    Intent.ACTION_VIEW,
                                    urlToOpen.toUri()
                                )
                                startActivity(webIntent)
                            } else {
                                startActivitiesOrRun(
                                    arrayOf(
                                        BaseApplication.getInstance().getTimelineIntent(this),
                                        WebViewFragment.createIntent(this, urlToOpen)
                                    )
                                ) {
                                    startActivity(WebViewFragment.createIntent(this, urlToOpen))
                                }
                            }
                            deepLinkHandled = true
                        }
                "delete",
                "update" -> {
                    uri.getQueryParameter("data64")?.run {
                        if (this.isNotEmpty()) {
                            // Base64.DEFAULT decoding throws IllegalArgumentException on malformed
                            // input, and nothing here catches it.
                            val data = String(Base64.decode(this, Base64.DEFAULT))
                            val update = SourceUpdate(data)
                            if (update.isSafe) {
                                // The request is sent only when a non-empty redirect is also
                                // present. Without one, nothing is sent, though the link still
                                // counts as handled.
                                uri.getQueryParameter("redirect")?.run {
                                    if (this.isNotEmpty()) {
                                        val urlRedirect = String(Base64.decode(this, Base64.DEFAULT))
                                        // Success and failure both continue to the redirect, and
                                        // failure also shows a snackbar. A cancelled call does
                                        // nothing.
                                        val adapter: CallbackAdapter<PropertiesStatus> = object : CallbackAdapter<PropertiesStatus>() {
                                            override fun onResponseSucceeded(response: PropertiesStatus) {
                                                navigateToRedirect()
                                            }

                                            override fun onResponseFailed(restError: RestError) {
                                                SnackbarUtils.make(this@BaseIntentFilterActivity, restError, -1).show()
                                                navigateToRedirect()
                                            }

                                            override fun onRequestCanceled() {}

                                            private fun navigateToRedirect() {
                                                if (urlRedirect.isEmpty()) {
                                                    return
                                                }
                                                // Re-enters routing with the decoded redirect. Its
                                                // boolean result is ignored, so an unknown redirect
                                                // host does not open the timeline.
                                                handleDeepLinkUri(urlRedirect.toUri())
                                            }
                                        }
                                        // The host, already narrowed to update or delete, picks
                                        // the call. Any value other than update deletes.
                                        trackPendingCall(
                                            when (ovUri) {
                                                "update" -> {
                                                    BaseApplication.getInstance().restService.updateData(update, adapter)
                                                }
                                                else -> {
                                                    BaseApplication.getInstance().restService.deleteData(update, adapter)
                                                }
                                            }
                                        )
                                        // Keeps the activity open after handleDeepLinkIntent
                                        // returns, because the adapter calls back into this
                                        // activity.
                                        requestPending = true
                                    }
                                }
                            } else {
                                Analytics.logEvent("AttemptedToUpdateEmailViaDeepLink")
                            }
                        }
                    }
                    // Set even when data64 was missing, empty or rejected, so those links never
                    // fall back to the timeline.
                    deepLinkHandled = true
                }
                "call" -> {
                    uri.getQueryParameter("number")
                        ?.takeIf { it.isNotEmpty() }
                        ?.let { number ->
                            // open the dialer with the number via Intent.ACTION_DIAL
                            val dialIntent = Intent(Intent.ACTION_DIAL)
                            // The dial action only fills the dialer with the number and does not
                            // place the call. Surrounding whitespace is trimmed first.
                            dialIntent.data = "tel:${number.trim()}".toUri()
                            startActivity(dialIntent)
                        }
                    deepLinkHandled = true
                }
                "native-health" -> {
                    if ("coaching-messages" == uri.lastPathSegment) {
                        // The built URI goes back through handleDeepLinkUri and follows whatever
                        // host it resolves to. Its return value is ignored, and other
                        // native-health paths stay unhandled.
                        val inboxUrl = getString(StringRes.deepLinkBase) + "messaging/inbox"
                        handleDeepLinkUri(inboxUrl.toUri().buildUpon().build())
                        deepLinkHandled = true
                    }
                }
                "custom-tab" -> {
                    DeepLinkUtils.getUrl(uri)?.takeIf { it.isNotEmpty() }?.let { url ->
                        if (isTaskRoot) {
                            startActivity(BaseApplication.getInstance().getTimelineIntent(this))
                        }
                        CustomTabLauncher.launch(this, url)
                        deepLinkHandled = true
                    }
                }

                "checklist" -> {
                    val checklistId = uri.getQueryParameter("id")
                    val title = uri.getQueryParameter("title") ?: ""
                    openChecklist(checklistId?.toIntOrNull() ?: -1, title)
                    deepLinkHandled = true
                }
                "preg-app" -> {
                    // Each sibling app host opens the installed app by package name or, through
                    // AppUtils, its store listing.
                    AppUtils.openAppOrStore(this, "com.britezo.pregnancy")
                    deepLinkHandled = true
                }
                "fert-app" -> {
                    AppUtils.openAppOrStore(this, "com.britezo.fertility")
                    deepLinkHandled = true
                }
                "parenting-app" -> {
                    AppUtils.openAppOrStore(this, "com.britezo.parenting")
                    deepLinkHandled = true
                }
                "rate-app",
                "timeline-rate-app" -> {
                    // Uses this app's own package name, so both rate hosts lead to this app's
                    // store page.
                    AppUtils.openPlayStore(this, packageName)
                    deepLinkHandled = true
                }
            }
        }
        return deepLinkHandled
    }

    /**
     * The property already generates a setRequestPending setter on the JVM, so this method needs
     * another JVM name to avoid a signature clash.
     */
    @JvmName("updateRequestPending")
    protected fun setRequestPending(requestPending: Boolean) {
        this.requestPending = requestPending
    }

    private fun trackAppLaunch(ovUri: String, uri: Uri) {
        // Launches from the recent-apps list carry FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY and are
        // skipped, so reopening an old intent is not counted again.
        if ((intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
            if (intent.getBooleanExtra("com.britezo.ovia.is_gcm_notification_intent", false)) {
                Analytics.logEvent(
                    "AppLaunchedFromPushNotification",
                    mutableMapOf(
                        "host" to ovUri,
                        "campaignID" to intent.getStringExtra("campaignID"),
                        "campaignName" to intent.getStringExtra("campaignName"),
                        "text" to intent.getStringExtra("text"),
                        "origin" to intent.getStringExtra("origin")
                    )
                )
            } else {
                val data = mutableMapOf(
                    "host" to ovUri
                )
                // The host match ignores case, so CHECKLIST also attaches the id, though routing
                // itself compares hosts exactly.
                if ("checklist".equals(ovUri, ignoreCase = true) &&
                    uri.getQueryParameter("id") != null
                ) {
                    data += "id" to uri.getQueryParameter("id")
                }
                Analytics.logEvent("AppLaunchedFromDeepLink", data)
            }
        }
    }

    private fun sendGearUpdate(pid: String, pid2: String?, value: String) {
        // The call is fired through the application's service, and its result is never observed
        // here.
        BaseApplication.getInstance().restService.gearUpdate(pid, pid2, value)
    }

    private fun openMainAndFinish() {
        // Finishing removes this router from the back stack once the login intent is started.
        val intent = BaseApplication.getInstance().createLoginIntent()
        startActivity(intent)
        finish()
    }
}
