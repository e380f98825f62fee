/*
 * Robolectric tests drive the app's sign-in screens against StandInServer, which is started once
 * for the class, and each test ends through Screens.endProcess. Most tests sign up a new account
 * with a unique email through Screens.signUp. They then clear app.settings.accessToken so the app
 * acts logged out, and drive the log-in, profile, forgot-password or invitation screens by setting
 * fields and clicking views or invoking Compose semantics actions. Checks read back app.settings,
 * the server's store, the queue of started intents, or texts gathered from view and dialog
 * semantics trees, mostly through Screens.await polling.
 */
package signin

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ApplicationProvider
import com.britezo.parenting.R
import com.britezo.parenting.application.ParentingApplication
import com.britezo.parenting.ui.onboarding.LogInActivity
import com.britezo.parenting.ui.onboarding.SignUpActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import app.update.ChildUpdate
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.parenting.ui.onboarding.InvitationActivity
import com.britezo.ovia.ui.activity.WelcomeActivity
import com.britezo.parenting.ui.activities.MainActivity
import com.britezo.parenting.ui.settings.InvitePersonFragment
import com.google.android.material.textfield.TextInputLayout
import database.ParentingDatabase
import kotlinx.coroutines.runBlocking
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import run.Screens
import run.Steps
import stubserver.StandInServer

/** Signing in against the stand-in backend: sign up, log in, a wrong password, log out from the profile, forgot password, an invitation. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Runs once before any test of the class; addChild calls start() again and uses the
            // string it returns as the prefix of a child's image path.
            StandInServer.start()
        }
    }

    @After
    fun endProcess() = Screens.endProcess()

    /**
     * A getter, so each access reads ParentingApplication.instance afresh instead of holding the
     * one seen when the test object was built.
     */
    private val app get() = ParentingApplication.instance

    private fun open(screen: Class<out Activity>): Activity =
        Screens.launch(Intent(ApplicationProvider.getApplicationContext(), screen))

    /**
     * Fills the email and password fields and clicks email_btn; it doesn't wait for the request,
     * so callers await the outcome themselves.
     */
    private fun submit(activity: Activity, email: String, password: String) {
        activity.findViewById<EditText>(R.id.email).setText(email)
        activity.findViewById<EditText>(R.id.password).setText(password)
        activity.findViewById<View>(R.id.email_btn).performClick()
    }

    /**
     * System.nanoTime differs on each call, so every signUp in a run creates a new account rather
     * than colliding with an earlier one.
     */
    private fun newEmail() = "parent${System.nanoTime()}@example.com"

    private fun signUp(email: String) = Screens.signUp(email)

    @Test
    fun signUpThenLogInGetTokens() {
        val email = newEmail()
        signUp(email)
        // Kept so the log-in below can be shown to produce a token other than the sign-up's.
        val signedUp = app.settings.accessToken

        // With the token cleared the app acts logged out before LogInActivity opens.
        app.settings.accessToken = null
        submit(open(LogInActivity::class.java), email, "Secret123!")
        Screens.await { !app.settings.accessToken.isNullOrEmpty() }
        assertTrue(app.settings.accessToken != signedUp)
    }

    @Test
    fun aDateOfBirthNoMonthHasIsRefusedAtSignUp() {
        val welcome = Screens.follow(Screens.startIntent(null))
        // The new-account button is only tapped once the country code has been set.
        Screens.await { app.settings.userCountryCode != null }
        welcome.findViewById<View>(R.id.new_account_btn).performClick()
        val screen = Screens.launch(shadowOf(welcome).nextStartedActivity)
        screen.findViewById<EditText>(R.id.first_name).setText("Alex")
        screen.findViewById<EditText>(R.id.last_name).setText("Parent")
        // 02/30/1990 would be the 30th of February, a day that month never has, so Next must
        // refuse it.
        screen.findViewById<EditText>(R.id.date_of_birth).setText("02/30/1990")
        screen.findViewById<View>(R.id.future_parent).performClick()
        screen.findViewById<View>(R.id.next_btn).performClick()
        Screens.idle()
        assertTrue(Screens.texts(screen).contains(screen.getString(R.string.enter_valid_date_of_birth)))
        // The consent view is absent, so Next did not move past the first step.
        assertEquals(null, screen.findViewById<View>(R.id.consent))
    }

    @Test
    fun wrongPasswordShowsTheServersMessageUnderThePassword() {
        val email = newEmail()
        signUp(email)
        app.settings.accessToken = null

        val logIn = open(LogInActivity::class.java)
        submit(logIn, email, "Wrong123!")
        // The server's message must reach the screen's texts, and no token is stored for the
        // failed attempt.
        Screens.await { Screens.texts(logIn).any { it.contains("Wrong password") } }
        assertTrue(app.settings.accessToken.isNullOrEmpty())
    }

    @Test
    fun logInLeftForAMomentWhileItsRequestRunsOpensTheMainScreen() {
        val email = newEmail()
        signUp(email)
        app.settings.accessToken = null
        val logIn = open(LogInActivity::class.java)
        submit(logIn, email, "Secret123!")
        // The parent leaves the screen (Home) while the log-in runs.
        Screens.controllerOf(logIn).pause().stop()
        // The log-in must still finish the activity and start MainActivity although the screen was
        // paused and stopped before the answer came.
        Screens.await { logIn.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(logIn).nextStartedActivity.component?.className)
        assertTrue(!app.settings.accessToken.isNullOrEmpty())
    }

    @Test
    fun logOutTappedOnTheProfileEndsTheSessionAndLogInReachesTheMainScreen() {
        val email = newEmail()
        signUp(email)
        val token = app.settings.accessToken
        val profile = Screens.launch(BaseFragmentHolderActivity.createIntent(ApplicationProvider.getApplicationContext(), "ProfileFragment"))

        // Dismissed, the dialog keeps the parent signed in.
        Steps.tapAction(profile, "Log out")
        Screens.await { dialogTexts().contains(app.getString(R.string.log_out_confirmation)) }
        // Back on the dialog dismisses it without confirming, so the session must survive on the
        // server and locally.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().onBackPressed()
        Screens.idle()
        assertTrue(StandInServer.store().hasSession(token) && app.settings.accessToken == token)

        Steps.tapAction(profile, "Log out")
        Screens.await { dialogTexts().contains(app.getString(R.string.log_out_confirmation)) }
        // tapInDialog matches texts exactly, so the label is uppercased to match the dialog
        // button's text.
        tapInDialog(app.getString(R.string.log_out).uppercase())
        // Confirming ends the server session; then the local token is empty and no children remain
        // in local storage.
        Screens.await { !StandInServer.store().hasSession(token) }
        assertTrue(app.settings.accessToken.isNullOrEmpty())
        assertEquals(0, app.dataStorage.getAllChildren().size)
        // The app's started-intent queue is drained until it returns null, since it also holds
        // intents started earlier in the test; one of them must be WelcomeActivity.
        assertTrue(generateSequence { shadowOf(app).nextStartedActivity }.toList().any { it.component?.className == WelcomeActivity::class.java.name })

        // A new launch shows the welcome screen; logging in from it reaches the main screen.
        val welcome = Screens.follow(Screens.startIntent(null))
        // The class name is the failure message, naming the screen reached instead.
        assertTrue(welcome.javaClass.name, welcome is WelcomeActivity)
        welcome.findViewById<View>(R.id.continue_btn).performClick()
        // The continue button started the log-in screen; it is launched and submitted with the
        // original password.
        submit(Screens.launch(shadowOf(welcome).nextStartedActivity), email, "Secret123!")
        Screens.await { !app.settings.accessToken.isNullOrEmpty() }
        assertTrue(Screens.fromLauncher() is MainActivity)
    }

    @Test
    fun forgotPasswordSendsTheResetLinkForTheTypedEmail() {
        val email = newEmail()
        signUp(email)
        app.settings.accessToken = null

        val logIn = open(LogInActivity::class.java)
        logIn.findViewById<View>(R.id.forgot_password).performClick()
        val screen = Screens.launch(shadowOf(logIn).nextStartedActivity)
        // The email field is found by its EditableText property and filled through its SetText
        // action, as Compose fields have no EditText.
        composeNode(screen) { SemanticsProperties.EditableText in it.config }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(email))
        var button: SemanticsNode? = composeNode(screen) { node -> node.config.getOrNull(SemanticsProperties.Text)
            ?.any { it.text == screen.getString(R.string.forgot_password_submit) } == true }
        // The node holding the label text may not itself be clickable, so parents are climbed
        // until one has OnClick; with none, the loop ends in a null-pointer failure.
        while (SemanticsActions.OnClick !in button!!.config) button = button.parent
        button.config[SemanticsActions.OnClick].action!!.invoke()
        Screens.idle()
        // The server's store records the reset for the typed email before the confirmation dialog
        // is checked.
        Screens.await { StandInServer.store().passwordResets().contains(email) }
        Screens.await { dialogTexts().any { it.contains("reset your password to $email") } }
    }

    @Test
    fun invitedPersonJoinsTheFamilyWithTheCode() {
        // The inviter, a parent with a child, invites a person to follow the child (every child
        // is ticked at first; each needs the invited person's relationship).
        signUp(newEmail())
        addChild("Sam")
        val invitee = newEmail()
        val invite = Screens.launch(BaseFragmentHolderActivity.createIntent(ApplicationProvider.getApplicationContext(),
            "InvitePersonFragment", InvitePersonFragment.createArguments(2)))
        invite.findViewById<TextInputLayout>(R.id.first_name_wrapper).editText!!.setText("Robin")
        invite.findViewById<TextInputLayout>(R.id.email_wrapper).editText!!.setText(invitee)
        // Picks the relationship at position 1 of the spinner before done is tapped.
        invite.findViewById<android.widget.Spinner>(R.id.relationship).setSelection(1)
        Screens.idle()
        shadowOf(invite).clickMenuItem(R.id.action_done)
        // The invitation code is issued on the server for the invitee's email; the first one is
        // used.
        Screens.await { StandInServer.store().invitationCodes(invitee).isNotEmpty() }
        val code = StandInServer.store().invitationCodes(invitee).first()

        // The invited person, logged out, joins with the code from the invitation.
        app.settings.accessToken = null
        // The invitation screen opens with a null argument, so the code is typed by hand.
        val screen = Screens.launch(InvitationActivity.createIntent(ApplicationProvider.getApplicationContext(), null))
        composeNode(screen) { SemanticsProperties.EditableText in it.config }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(code))
        var button: SemanticsNode? = composeNode(screen) { node -> node.config.getOrNull(SemanticsProperties.Text)
            ?.any { it.text == screen.getString(R.string.submit) } == true }
        while (SemanticsActions.OnClick !in button!!.config) button = button.parent
        button.config[SemanticsActions.OnClick].action!!.invoke()
        // The list shows the inviter's child, Sam, once the code is accepted.
        Screens.await { Screens.texts(screen).contains("Sam") }
        // Turned, the phone makes the screen again; the list shows the inviter's child still.
        val turned = Screens.turn(screen)
        Screens.await { Screens.texts(turned).contains("Sam") }
        // Done on the recreated screen completes the join, which stores a token.
        shadowOf(turned).clickMenuItem(R.id.action_done)
        Screens.await { !app.settings.accessToken.isNullOrEmpty() }
        // The family's values under 1063, read as addChild reads them, must be non-empty for the
        // invited person.
        Screens.await { runBlocking { app.parentingRestService.getLatestValueCoroutine("1063").body()!![0].data }.isNotEmpty() }
    }

    /**
     * Adds a child with a photo to the family through the app's REST calls, as its add-children
     * screen does. (For a child without a photo the stand-in sends the default child avatar's
     * address as its image.)
     */
    private fun addChild(name: String) = runBlocking {
        val rest = app.parentingRestService
        // The new child's id is the first value of the latest snapshot.
        val id = rest.fetchLatestSnapshotAsync().body()!![0].data[0].intValue
        val child = ChildUpdate(name, 1, 1, "2025-06-01", false, 0, StandInServer.start() + "images/$name.png")
        child.setChildId(id)
        assertTrue(rest.updateChildData(id, child).isSuccess)
        // The family is written to the local database so screens that read it see the new child.
        ParentingDatabase.getInstance().storeChildren(rest.getLatestValueCoroutine("1063").body()!![0].data)
    }

    /** Taps the node of the dialog shown last labelled [text], or the clickable node that holds it. */
    private fun tapInDialog(text: String) {
        // first throws if no node of the latest dialog shows exactly [text].
        var at: SemanticsNode? = Screens.nodes(org.robolectric.shadows.ShadowDialog.getLatestDialog().window!!.decorView)
            .first { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
        // Climbs from the matched node to its nearest ancestor with OnClick; the !! below fails
        // when none has one.
        while (at != null && SemanticsActions.OnClick !in at.config) at = at.parent
        at!!.config[SemanticsActions.OnClick].action!!.invoke()
        Screens.idle()
    }

    /** The texts of the dialog shown last (a Compose AlertDialog has a window of its own). */
    private fun dialogTexts(): List<String> {
        val out = mutableListOf<String>()
        fun walk(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
            node.children.forEach(::walk)
        }
        fun walk(view: View) {
            // Compose roots expose their semantics tree, which is walked unmerged so every nested
            // text is collected.
            if (view is ViewRootForTest) walk(view.semanticsOwner.unmergedRootSemanticsNode)
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        // With no dialog shown the result is an empty list.
        org.robolectric.shadows.ShadowDialog.getLatestDialog()?.window?.let { walk(it.decorView) }
        return out
    }

    /** The first Compose node of [activity]'s content that [matches]. */
    private fun composeNode(activity: Activity, matches: (SemanticsNode) -> Boolean): SemanticsNode {
        // Idles first so pending composition has settled before the semantics tree is searched; no
        // match fails the test.
        Screens.idle()
        return Screens.nodes(activity).firstOrNull(matches) ?: error("no such node")
    }
}
