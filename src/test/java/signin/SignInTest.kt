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

    private fun signUp(email: String) = Screens.signUp(email)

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
