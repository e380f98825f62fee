/*
 * Handles the last step of onboarding sign-in: a login or signup result arrives in launchIntent,
 * which stores the pending intent and user flags, enqueues background work, and asks the REST
 * service for one stored value. Depending on that value, it either opens the email verification
 * screen or goes straight to handleLogin, which may send an update and then opens the main screen
 * and finishes. launchIntent must run first, because handleLogin reads nextIntent, isNewUser and
 * loginType, which only launchIntent sets. Subclasses supply the first fragment, showFragment
 * pushes later steps onto the back stack, and setStep routes presenter messages into LoginFragment
 * errors.
 */
package com.britezo.parenting.ui.onboarding

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.services.BaseSettingsWorker
import com.britezo.ovia.services.FetchPartnerDataWorker
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.fragment.LoginFragment
import com.britezo.ovia.ui.fragment.settings.emailverification.EmailIdentityVerificationFragment
import com.britezo.ovia.ui.utils.ProgressShowToggle
import com.britezo.ovia.ui.utils.ProgressToggleController
import com.britezo.ovia.utils.ErrorReporter
import com.britezo.parenting.R
import com.britezo.parenting.application.ParentingApplication
import com.britezo.parenting.application.ParentingPreferences
import com.britezo.parenting.services.network.update.UserDetails
import com.britezo.parenting.ui.activities.MainActivity
import extensions.setupContentView
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import app.util.DisplayMessage

abstract class AuthenticateActivity : InjectingActivity() {
    /**
     * Stays null until onCreate builds it, so setBusy called earlier only updates the fragment.
     */
    private var progressToggle: ProgressToggleController? = null

    lateinit var config: ParentingPreferences
        @Inject set
    lateinit var restService: OviaRestService
        @Inject set

    private var nextIntent: Intent? = null
    private var isNewUser = false
    /**
     * Stays -1 until launchIntent sets it to 2 or 3.
     */
    private var loginType = -1

    /**
     * Registered as a field initializer so registration happens before the activity starts, as the
     * Activity Result API requires; results come back to onLoginResult.
     */
    private val loginLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::onLoginResult)

    private fun onLoginResult(result: ActivityResult) {
        // Any other result code, such as a cancel, leaves the user on the current screen with no
        // navigation.
        if (result.resultCode == RESULT_OK) {
            handleLogin()
        }
    }

    private fun handleLogin() {
        setBusy(false)
        lifecycleScope.launch {
            if (isNewUser) {
                // The update runs on the IO dispatcher, and its failure is logged and reported
                // without stopping navigation.
                withContext(Dispatchers.IO) {
                    val propertyList = UpdatableBuilder.Builder()
                        .addBasicTimestampProperty(
                            "315",
                            1,
                            false
                        )
                        .build(true)
                    try {
                        restService.updateDataCoroutine(propertyList)
                    } catch (exception: Exception) {
                        Timber.e(exception)
                        ErrorReporter.report(exception)
                    }
                }
            }
            val mainIntent = MainActivity.LAUNCHER.createHomeIntent(
                this@AuthenticateActivity, loginType
            )
            // Both intents are started together with the pending one on top, so pressing back from
            // it lands on the main screen.
            nextIntent?.let {
                BaseSettingsWorker.enqueue(
                    this@AuthenticateActivity,
                    3
                )
                startActivities(arrayOf(mainIntent, it))
            } ?: run {
                // New users in planning mode go straight to the health screen
                if (loginType == 2 && config.isPlanningAppMode) {
                    val args = Bundle()
                    args.putBoolean("is_future_parent", config.isPlanningAppMode)
                    startActivity(
                        MainActivity.LAUNCHER.createIntent(
                            this@AuthenticateActivity,
                            "HealthFragment", args
                        )
                    )
                } else {
                    startActivity(mainIntent)
                }
            }
            // Finishing removes onboarding from the task, so back cannot return to it.
            finish()
        }
    }

    override fun launchIntent(
        intent: Intent?,
        isNewUser: Boolean,
        hasExistingOviaAccount: Boolean,
    ) {
        nextIntent = intent
        this.isNewUser = isNewUser
        FetchPartnerDataWorker.enqueue(this)
        ParentingApplication.application.refreshAdInfo()
        ParentingApplication.application.setPushEnabled(true)
        // For example, isNewUser = true gives loginType 2, which handleLogin checks for the
        // planning-mode route; false gives 3.
        loginType = if (isNewUser) 2 else 3
        lifecycleScope.launch {
            try {
                val response = restService.getLatestValueCoroutine("313")
                // An unsuccessful response makes takeIf yield null, so the elvis branch runs
                // handleLogin; both let branches return Unit, so the elvis branch fires only in
                // that case.
                response.takeIf { it.isSuccessful }?.let {
                    // An empty body or data list makes get(0) throw; the catch below then still
                    // calls handleLogin.
                    val genderId = it.body()?.get(0)?.data?.get(0)?.intValue
                    if (genderId == 2) {
                        val extras = EmailIdentityVerificationFragment.createArguments(
                            !isNewUser || isNewUser && hasExistingOviaAccount, 1
                        )
                        val verificationIntent = BaseFragmentHolderActivity.createLaunchIntent(
                            this@AuthenticateActivity,
                            "EmailIdentityVerificationFragment", extras
                        )
                        // handleLogin then runs only if verification returns RESULT_OK.
                        loginLauncher.launch(verificationIntent)
                    } else {
                        handleLogin()
                    }
                } ?: handleLogin()
            } catch (exception: Exception) {
                Timber.e(exception)
                ErrorReporter.report(exception)
                handleLogin() // don't fail the login flow for the whole app
            }
        }
    }

    /**
     * Throws ClassCastException if the presenter does not implement OnboardingStepController.
     */
    val stepController: OnboardingStepController
        get() = presenter as OnboardingStepController

    override fun getUserDetails(): UserDetails = super.getUserDetails() as UserDetails

    protected abstract fun createInitialFragment(): Fragment

    /**
     * Returns null before onCreate adds the initial fragment.
     */
    protected val currentFragment: Fragment? get() =
        supportFragmentManager.findFragmentById(
            R.id.fragment_container
        )

    override fun setStep(message: DisplayMessage) {
        val fragment = currentFragment
        if (fragment is LoginFragment) {
            var displayMessage = message.getDisplayMessage(this)
            // The prefix is stripped, then a case-insensitive match on the password string routes
            // the text to the password field. When any other fragment is shown, the message is
            // dropped.
            displayMessage = displayMessage.replace("Bad Request: ", "")
            if (displayMessage.contains(getString(R.string.password), true)) {
                fragment.showPasswordError(displayMessage)
            } else {
                fragment.showError(displayMessage)
            }
        }
    }

    override fun setBusy(busy: Boolean) {
        progressToggle?.setState(
            if (busy) {
                ProgressShowToggle.State.CONTENT
            } else {
                ProgressShowToggle.State.PROGRESS
            }
        )
        (currentFragment as? AuthenticateFragment)?.apply {
            setHomeButtonEnabled(busy)
        }
    }

    override fun finishFlow() {
    }

    override fun onSessionRefresh() {
        // Pops only the most recent back stack entry, returning to the previous step.
        supportFragmentManager.popBackStack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupContentView { setContentView(R.layout.activity_onboarding) }
        // After recreation, the fragment manager restores the existing fragment, so adding another
        // here would stack a duplicate.
        if (currentFragment == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, createInitialFragment()).commit()
        }
        // Built after setContentView because it looks up R.id.root in the inflated layout.
        progressToggle = ProgressToggleController(
            this,
            findViewById(R.id.root),
            R.id.content,
            ProgressShowToggle.State.CONTENT
        )
    }

    override fun showFragment(fragment: Fragment?, tag: String) {
        if (fragment != null) {
            // Each step replaces the container and is added to the back stack, so back reverses it
            // with the pop animations; a null fragment is ignored.
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(
                    R.animator.enter_from_right, R.animator.exit_to_left,
                    R.animator.enter_from_left, R.animator.exit_to_right
                )
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit()
        }
    }
}
