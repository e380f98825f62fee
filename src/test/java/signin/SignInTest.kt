package signin

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.britezo.parenting.R
import com.britezo.parenting.application.ParentingApplication
import com.britezo.parenting.ui.onboarding.LogInActivity
import com.britezo.parenting.ui.onboarding.SignUpActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import run.Screens
import stubserver.StandInServer

/** Signing in against the stand-in backend: sign up, log in, a wrong password, log out. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StandInServer.start()
            Screens.endProcess()
        }
    }

    @After
    fun endProcess() = Screens.endProcess()

    private val app get() = ParentingApplication.instance

    private fun open(screen: Class<out Activity>): Activity =
        Screens.launch(Intent(ApplicationProvider.getApplicationContext(), screen))

    private fun submit(activity: Activity, email: String, password: String) {
        activity.findViewById<EditText>(R.id.email).setText(email)
        activity.findViewById<EditText>(R.id.password).setText(password)
        activity.findViewById<View>(R.id.email_btn).performClick()
    }

    private fun newEmail() = "parent${System.nanoTime()}@example.com"

    /** Sign up from the start: the welcome screen, the parent's details, then email and password. */
    private fun signUp(email: String) {
        val welcome = Screens.follow(Screens.startIntent(null))
        Screens.await { app.settings.userCountryCode != null }
        welcome.findViewById<View>(R.id.new_account_btn).performClick()
        val screen = Screens.launch(org.robolectric.Shadows.shadowOf(welcome).nextStartedActivity)
        screen.findViewById<EditText>(R.id.first_name).setText("Alex")
        screen.findViewById<EditText>(R.id.last_name).setText("Parent")
        screen.findViewById<EditText>(R.id.date_of_birth).setText("03/05/1990")
        screen.findViewById<View>(R.id.future_parent).performClick()
        screen.findViewById<View>(R.id.next_btn).performClick()
        Screens.idle()
        acceptConsents(screen.findViewById(R.id.consent))
        submit(screen, email, "Secret123!")
        Screens.await { !app.settings.accessToken.isNullOrEmpty() }
    }

    /** Ticks the terms and data-processing consents that sign-up asks for. */
    private fun acceptConsents(view: View) {
        if (view is android.widget.CompoundButton && !view.isChecked) view.performClick()
        if (view is android.view.ViewGroup) for (i in 0 until view.childCount) acceptConsents(view.getChildAt(i))
    }

    @Test
    fun signUpThenLogInGetTokens() {
        val email = newEmail()
        signUp(email)
        val signedUp = app.settings.accessToken

        app.settings.accessToken = null
        submit(open(LogInActivity::class.java), email, "Secret123!")
        Screens.await { !app.settings.accessToken.isNullOrEmpty() }
        assertTrue(app.settings.accessToken != signedUp)
    }

    @Test
    fun wrongPasswordShowsTheServersMessageUnderThePassword() {
        val email = newEmail()
        signUp(email)
        app.settings.accessToken = null

        val logIn = open(LogInActivity::class.java)
        submit(logIn, email, "Wrong123!")
        Screens.await { Screens.texts(logIn).any { it.contains("Wrong password") } }
        assertTrue(app.settings.accessToken.isNullOrEmpty())
    }

    @Test
    fun logOutDropsTheSession() {
        signUp(newEmail())
        val token = app.settings.accessToken

        app.logout("test")
        Screens.await { app.settings.accessToken.isNullOrEmpty() }
        Screens.await { !StandInServer.store().hasSession(token) }
        assertEquals(0, app.dataStorage.getAllChildren().size)
    }
}
