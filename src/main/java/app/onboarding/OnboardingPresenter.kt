package app.onboarding

import android.content.Intent
import analytics.Analytics
import app.util.DisplayMessage
import com.britezo.ovia.data.network.CallbackAdapter
import com.britezo.ovia.data.network.OviaCall
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.domain.model.PropertiesStatus
import com.britezo.ovia.model.LoginData
import com.britezo.parenting.application.ParentingPreferences
import com.britezo.parenting.services.network.ParentingRestService

/**
 * Presenter of the log-in, sign-up and invitation screens (the [OnboardingView]). It signs the
 * user in or up, keeps the access token, sends what the user entered ([OnboardingView.getUserDetails])
 * with POST update, and hands the next screen to [OnboardingView.launchIntent].
 *
 * The view's busy flag is false while a request runs and true when its content shows again.
 */
open class OnboardingPresenter(
    protected val api: ParentingRestService,
    protected val appPreferences: ParentingPreferences,
    protected val onboardingView: OnboardingView
) {
    /** Requests in flight, cancelled when the view goes away. */
    protected val calls: MutableList<OviaCall<*>> = mutableListOf()

    /** True once the user logged in to an account that already existed. */
    protected var isExistingUser = false

    /** A deep link that arrived while logged out; opened after the user is in. */
    private var deepLinkIntent: Intent? = null

    fun submitLogin(email: String, password: CharArray) {
        onboardingView.setBusy(false)
        calls.add(api.login(email, password, object : CallbackAdapter<LoginData>() {
            override fun onResponseSucceeded(response: LoginData?) {
                appPreferences.accessToken = response?.accessToken
                appPreferences.userCode = response?.userCode
                isExistingUser = true
                onboardingView.setBusy(true)
                onLoggedIn(true, false, deepLinkIntent ?: onboardingView.redirectIntent)
            }

            override fun onResponseFailed(restError: RestError) {
                onboardingView.setBusy(true)
                Analytics.logEvent("LogInFailure", "cause", restError.getDisplayMessage(null))
                onboardingView.setStep(restError)
            }
        }))
    }

    fun submitSignUp(email: String, password: CharArray) {
        onboardingView.setBusy(false)
        calls.add(api.signUp(email, password, null, object : CallbackAdapter<LoginData>() {
            override fun onResponseSucceeded(response: LoginData?) {
                appPreferences.accessToken = response?.accessToken
                appPreferences.userCode = response?.userCode
                appPreferences.userEmail = email
                onboardingView.showMessage("email")
                onContinue()
            }

            override fun onResponseFailed(restError: RestError) {
                onboardingView.setBusy(true)
                Analytics.logEvent("SignUpFailure", "cause", restError.getDisplayMessage(null))
                onboardingView.setStep(restError)
            }
        }))
    }

    /**
     * The sign-up form was shown: the enterprise benefit switch is offered to users who came with
     * an enterprise invite.
     */
    fun onAccountCreationShown() {
        onboardingView.setLoading(!appPreferences.enterpriseInviteToken.isNullOrEmpty())
    }

    /**
     * Sends the entered details (POST update); [applyPropertiesStatus] gets the answer. Details
     * already sent, or none at all, go on as a success.
     */
    open fun onContinue() {
        val details = onboardingView.userDetails
        if (details == null || details.isEmpty || details.isComplete) {
            applyPropertiesStatus(PropertiesStatus.createFakeSuccess())
            return
        }
        onboardingView.setBusy(false)
        calls.add(api.updateData(details, object : CallbackAdapter<PropertiesStatus>() {
            override fun onResponseSucceeded(response: PropertiesStatus) {
                onboardingView.setBusy(true)
                if (response.isSuccess) {
                    details.isComplete = true
                }
                applyPropertiesStatus(response)
            }

            override fun onResponseFailed(restError: RestError) {
                onboardingView.setBusy(true)
                onboardingView.setStep(restError)
            }
        }))
    }

    /**
     * A successful update finishes signing up; a failed one shows the server's message.
     */
    open fun applyPropertiesStatus(status: PropertiesStatus?) {
        if (status != null && status.isSuccess) {
            onLoggedIn(true, !isExistingUser, deepLinkIntent ?: onboardingView.redirectIntent)
        } else {
            onboardingView.setStep(DisplayMessage.ofText(status?.errorMessage))
        }
    }

    /**
     * [success]: the user is in; [isNewUser]: the account was just created; [next]: a screen to
     * open over the home screen.
     */
    open fun onLoggedIn(success: Boolean, isNewUser: Boolean, next: Intent?) {
        if (!success) {
            return
        }
        appPreferences.setOnboardingPassed(true)
        onboardingView.launchIntent(next, isNewUser, isExistingUser)
    }

    /**
     * A link opened while logged out (with its auth code) is kept and opened once the user is in.
     */
    fun onDeepLinkReceived(intent: Intent, authCode: String) {
        deepLinkIntent = intent
    }

    /** The user left the screen: requests run on, and their answers reach the view. */
    fun onViewStopped() {
    }

    /** The screen is gone (OnboardingActivity.onDestroy): requests still running are cancelled. */
    open fun onDestroyView() {
        calls.forEach { it.cancel() }
        calls.clear()
    }
}
