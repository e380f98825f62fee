/*
 * Robolectric tests of the app's start, with StandInServer started once for the class and
 * Screens.endProcess after each test. A logged-out launch leads to WelcomeActivity, whose three
 * buttons each start their own sign-in screen. A signed-in launch reaches MainActivity, which
 * shows its Home, Calendar and More tab labels.
 */
package start

import android.view.View
import com.britezo.ovia.ui.activity.WelcomeActivity
import com.britezo.parenting.R
import com.britezo.parenting.ui.onboarding.InvitationActivity
import com.britezo.parenting.ui.onboarding.LogInActivity
import com.britezo.parenting.ui.onboarding.SignUpActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import run.Screens
import stubserver.StandInServer

/** The start: the application and its launcher, logged out. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StandInServer.start()
        }
    }

    @After
    fun endProcess() = Screens.endProcess()

    @Test
    fun loggedOutLauncherShowsWelcomeWhoseButtonsOpenTheSignInScreens() {
        val welcome = Screens.follow(Screens.startIntent(null))
        assertTrue(welcome is WelcomeActivity)
        // Each button is clicked in turn; nextStartedActivity takes the started intent from the
        // queue, so each check sees the intent its own click started.
        for ((button, screen) in listOf(
            R.id.continue_btn to LogInActivity::class.java,
            R.id.new_account_btn to SignUpActivity::class.java,
            R.id.invited_btn to InvitationActivity::class.java,
        )) {
            welcome.findViewById<View>(button).performClick()
            assertEquals(screen.name, shadowOf(welcome).nextStartedActivity.component?.className)
        }
    }

    @Test
    fun signedInLauncherOpensTheMainScreen() {
        val main = Screens.signedIn()
        assertTrue(main.javaClass.name, main is com.britezo.parenting.ui.activities.MainActivity)
        assertTrue(Screens.texts(main).containsAll(listOf("Home", "Calendar", "More")))
    }
}
