/*
 * Robolectric tests that open the settings hub and the screens it leads to, act on them the way a
 * user would, and then check the results in StandInServer's store, in app.settings and local
 * storage, and in the intents the app starts. Compose screens are driven through their semantics
 * nodes. The holder-based helpers find a node by its label, climb to the nearest ancestor that
 * carries the needed action or property, invoke it, and call Screens.idle so its effects run
 * before the test checks them. View-based screens are driven through findViewById and Robolectric
 * shadows. Most tests sign up with a unique email, open a screen by its fragment tag, and poll
 * with Screens.await until the server or the device shows the change.
 */
package settings

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ApplicationProvider
import androidx.compose.ui.state.ToggleableState
import app.update.ChildUpdate
import com.britezo.ovia.data.network.CallbackAdapter
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.model.LoginData
import com.britezo.ovia.model.enums.units.Units
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.parenting.R
import com.britezo.parenting.application.ParentingApplication
import com.britezo.parenting.ui.onboarding.LogInActivity
import com.google.android.material.textfield.TextInputLayout
import database.ParentingDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import run.Screens
import run.Steps
import stubserver.StandInServer

/** The settings hub from the More tab, and the settings screens it opens, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StandInServer.start()
        }
    }

    /**
     * JUnit runs this after every test, whether the test passed or failed, and hands the teardown
     * to Screens.endProcess.
     */
    @After
    fun endProcess() = Screens.endProcess()

    /**
     * This is a getter rather than a stored field, so each use reads ParentingApplication.instance
     * again instead of keeping the instance that existed when the test object was built.
     */
    private val app get() = ParentingApplication.instance

    /** The screen the app started last from [from] (or from the application). */
    private fun next(from: Activity): Intent =
        shadowOf(from).nextStartedActivity
            ?: shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity

    /** Opens a screen by its tag, with the fragment holder's own launch intent. */
    private fun open(tag: String): Activity =
        Screens.launch(BaseFragmentHolderActivity.createIntent(ApplicationProvider.getApplicationContext(), tag))

    /**
     * label, holder, tapIn and the awaits below all search this list, in the order Screens.nodes
     * gives.
     */
    private fun nodes(activity: Activity): List<SemanticsNode> = Screens.nodes(activity)

    /**
     * Joins the node's Text entries, as plain strings, with its ContentDescription entries, so a
     * caller can match either what is shown or what is announced. A node with neither gives an
     * empty list, and no match can succeed on it.
     */
    private fun label(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    /** The node showing [text] (or described by it), or its nearest ancestor that has [action]. */
    private fun <T> holder(activity: Activity, text: String, action: androidx.compose.ui.semantics.SemanticsPropertyKey<T>): SemanticsNode {
        // Accepts an exact label or one that starts with text, so a row labelled "Child's name"
        // followed by its value still matches "Child's name". When several nodes match, the order
        // of nodes decides which one wins. When none match, the error lists every visible text.
        val node = nodes(activity).firstOrNull { n -> label(n).any { it == text || it.startsWith(text) } }
            ?: error("no \"$text\" in ${Screens.texts(activity)}")
        // The climb starts at the matched node itself, so a node that carries action is returned
        // as it is. Otherwise the search moves to its parents, because Compose often puts the
        // click or toggle state on a container while the text sits in a child.
        var at: SemanticsNode? = node
        while (at != null && !at.config.contains(action)) at = at.parent
        // Reaching the root without finding action fails and names the missing property.
        return at ?: error("\"$text\" has no $action")
    }

    private fun tap(activity: Activity, text: String) {
        // The lambda inside an AccessibilityAction is nullable, so a node whose OnClick has no
        // lambda gets no tap from this call. The idle that follows lets the tap's recomposition
        // and posted work run before the caller checks anything.
        holder(activity, text, SemanticsActions.OnClick).config[SemanticsActions.OnClick].action?.invoke()
        Screens.idle()
    }

    /**
     * SetText replaces the field's whole content rather than appending to it. This is why
     * changedPasswordLogsIn can type "Secret123!" over the "Wrong123!" it entered earlier in the
     * same field.
     */
    private fun type(activity: Activity, label: String, value: String) {
        holder(activity, label, SemanticsActions.SetText).config[SemanticsActions.SetText].action
            ?.invoke(AnnotatedString(value))
        Screens.idle()
    }

    /**
     * holder only returns a node that contains Selected, so the plain config get below cannot fail
     * on a missing key.
     */
    private fun selected(activity: Activity, text: String): Boolean =
        holder(activity, text, SemanticsProperties.Selected).config[SemanticsProperties.Selected]

    /**
     * Matches text anywhere inside a visible string, which is looser than the prefix match that
     * holder uses.
     */
    private fun awaitText(activity: Activity, text: String) {
        try {
            Screens.await { Screens.texts(activity).any { it.contains(text) } }
        } catch (e: IllegalStateException) {
            // error() throws IllegalStateException again, this time with the texts on screen in
            // the message, so a timeout shows what was there instead.
            error("no \"$text\" in ${Screens.texts(activity)}")
        }
    }

    /**
     * Signs up and opens the settings hub as the More tab's Settings row does (by its tag); its rows
     * show once the subscription counts have loaded.
     */
    private fun settingsHub(): Activity {
        Screens.signedIn()
        // The rows appear only after loading, so tapping before "Change password" shows up would
        // find no row to tap.
        return open("SettingsFragment").also { awaitText(it, "Change password") }
    }

    @Test
    fun hubRowsOpenTheScreensTheyName() {
        val hub = settingsHub()
        // Each pair holds a row's text and the fragTag extra its intent must carry. The row text
        // is passed as the assertion message, so a failure names the row.
        for ((row, tag) in listOf(
            "Change password" to "ChangePasswordFragment",
            "Secure access" to "SecureAccessFragment",
            "Email notifications" to "EmailSettingsFragment",
            "Push notifications" to "PushNotificationsFragment",
            "Units" to "UnitsFragment",
            "Start week on" to "StartWeekOnFragment",
            "Delete account" to "DeleteAccountFragment",
            "Show as" to "ProfileFragment",
        )) {
            tap(hub, row)
            // Robolectric's nextStartedActivity removes the intent it returns from the queue, so
            // each pass through the loop sees only the start caused by its own tap.
            assertEquals(row, tag, next(hub).getStringExtra("fragTag"))
        }
        tap(hub, "Licenses")
        // Licenses starts a separate activity rather than a fragment holder, so it is checked by
        // class name instead of by fragTag.
        assertEquals("com.britezo.ovia.ui.activity.licenses.LicensesActivity", next(hub).component?.className)
    }

    /** The texts of the dialog window shown last (a Compose dialog has a window of its own). */
    private fun dialogNodes(): List<SemanticsNode> =
        Screens.nodes(org.robolectric.shadows.ShadowDialog.getLatestDialog().window!!.decorView)

    /**
     * Compose dialogs have their own window, so they are searched through dialogNodes and not
     * through the activity's nodes.
     */
    private fun tapInDialog(text: String) = tapIn(dialogNodes(), text)

    /** Taps the first of [nodes] labelled [text], or the clickable node that holds it. */
    private fun tapIn(nodes: List<SemanticsNode>, text: String) {
        // Unlike holder, this needs an exact label, and first throws NoSuchElementException when
        // no node matches. If no ancestor is clickable, the !! on the next step fails.
        var at: SemanticsNode? = nodes.first { n -> label(n).contains(text) }
        while (at != null && !at.config.contains(SemanticsActions.OnClick)) at = at.parent
        at!!.config[SemanticsActions.OnClick].action?.invoke()
        Screens.idle()
    }

    @Test
    fun logOutTappedInSettingsEndsTheSessionAndClearsTheChildren() {
        val hub = settingsHub()
        addChild("Sam")
        // The token is kept from before logging out, so the store can later be asked about that
        // exact session.
        val token = app.settings.accessToken
        // The log-out dialog is recognised by the text of R.string.reset_manual_success.
        val title = app.getString(R.string.reset_manual_success)

        // Dismissed, the dialog keeps the parent signed in.
        Steps.tapAction(hub, "Log out")
        Screens.await { dialogNodes().any { n -> label(n).contains(title) } }
        // Back dismisses the dialog without confirming it, so no request should be sent.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().onBackPressed()
        Screens.idle()
        // Both checks must hold: the server still knows the token, and the device still keeps the
        // same one.
        assertTrue(StandInServer.store().hasSession(token) && app.settings.accessToken == token)

        Steps.tapAction(hub, "Log out")
        Screens.await { dialogNodes().any { n -> label(n).contains(title) } }
        tapInDialog("OK")
        // The server's session removal is awaited first, and the local checks follow it.
        Screens.await { !StandInServer.store().hasSession(token) }
        assertTrue(app.settings.accessToken.isNullOrEmpty())
        assertEquals(0, app.dataStorage.getAllChildren().size)
        // generateSequence drains every intent the application has started, so a WelcomeActivity
        // start anywhere in the queue passes this check.
        assertTrue(generateSequence { shadowOf(app).nextStartedActivity }.toList()
            .any { it.component?.className == com.britezo.ovia.ui.activity.WelcomeActivity::class.java.name })
        // A cold start is then followed through to the activity it lands on, and its class name is
        // the failure message.
        val welcome = Screens.follow(Screens.startIntent(null))
        assertTrue(welcome.javaClass.name, welcome is com.britezo.ovia.ui.activity.WelcomeActivity)
    }

    @Test
    fun exportDataUsageAndResetAccountRowsSendTheirRequests() {
        // nanoTime makes each test's email unique, so accounts created by different tests never
        // clash in the shared server.
        val email = "parent${System.nanoTime()}@example.com"
        Screens.signUp(email)
        val hub = open("SettingsFragment").also { awaitText(it, "Change password") }
        val store = StandInServer.store()

        tap(hub, "Export my data")
        // Each row's request is confirmed on the server by polling store.userValue under the key
        // that request writes, then on screen by the row's message.
        Screens.await { store.userValue(email, "1071") != null }
        awaitText(hub, "Your data export has started")

        tap(hub, "Data usage")
        Screens.await { dialogNodes().any { n -> label(n).contains("How we use your data") } }
        // The dialog text must end with the signed-up address, which shows that it was filled in
        // from the account.
        assertTrue(dialogNodes().any { n -> label(n).any { it.endsWith("details to $email.") } })
        tapInDialog("OK")
        Screens.await { store.userValue(email, "1177") != null }

        tap(hub, "Reset my family account")
        tapInDialog("OK")
        // OK confirms the reset. Success is then checked three ways: on the server, in the dialog
        // that follows, and in the local isAccountReset flag.
        Screens.await { store.userValue(email, "161") != null }
        Screens.await { dialogNodes().any { n -> label(n).contains("Family account reset") } }
        assertTrue(app.settings.isAccountReset)
    }

    @Test
    fun changedPasswordLogsIn() {
        val email = "parent${System.nanoTime()}@example.com"
        Screens.signUp(email)
        val screen = open("ChangePasswordFragment")
        // "Wrong123!" differs from "Secret123!", the password the test later enters as the correct
        // one, so this first Save must fail with a message.
        type(screen, "Current password", "Wrong123!")
        type(screen, "New password", "NewSecret456!")
        type(screen, "Confirm new password", "NewSecret456!")
        tap(screen, "Save")
        awaitText(screen, "current password is wrong")

        // Only the current password is typed again. The new and confirm fields keep the values
        // entered above.
        type(screen, "Current password", "Secret123!")
        tap(screen, "Save")
        // The screen finishing is the sign that the save succeeded.
        Screens.await { screen.isFinishing }

        // Clearing the token signs the device out locally, so the login below has to succeed
        // against the server using the new password.
        app.settings.accessToken = null
        // LogInActivity is built from Views, so its fields are filled with findViewById and its
        // button is clicked directly. A non-empty token afterwards means the new password was
        // accepted.
        val logIn = Screens.launch(Intent(ApplicationProvider.getApplicationContext(), LogInActivity::class.java))
        logIn.findViewById<android.widget.EditText>(R.id.email).setText(email)
        logIn.findViewById<android.widget.EditText>(R.id.password).setText("NewSecret456!")
        logIn.findViewById<View>(R.id.email_btn).performClick()
        Screens.await { !app.settings.accessToken.isNullOrEmpty() }
    }

    @Test
    fun unitsAndStartWeekOnAreSavedAndShownAgainAfterANewLaunch() {
        val email = "parent${System.nanoTime()}@example.com"
        Screens.signUp(email)
        Screens.networkUp()
        val store = StandInServer.store()
        val units = open("UnitsFragment")
        tap(units, "kg")
        tap(units, "Save")
        // toString lets the comparison hold whatever type the store keeps the value in.
        Screens.await { store.userValue(email, "39")?.toString() == "2" }
        val week = open("StartWeekOnFragment")
        tap(week, "Saturday")
        // Tapping "Start week on" a second time is what sends the choice. The await below polls
        // the server for it.
        tap(week, "Start week on")
        Screens.await { store.userValue(email, "290")?.toString() == "7" }

        // A new launch: the main screen syncs the settings from the server.
        val work = androidx.work.WorkManager.getInstance(app)
        // This local function queries the unique work named BaseSettingsWorker again on every
        // call.
        fun syncs() = work.getWorkInfosForUniqueWork("BaseSettingsWorker").get()
        // The ids that exist before the relaunch are recorded. Otherwise a run that had already
        // succeeded would satisfy the await at once, and the check would prove nothing about the
        // new launch.
        val before = syncs().map { it.id }.toSet()
        Screens.fromLauncher()
        Screens.await { syncs().any { it.id !in before && it.state == androidx.work.WorkInfo.State.SUCCEEDED } }
        Screens.idle()
        // Both screens are opened fresh after the sync, so the Selected state they show comes from
        // what the sync stored.
        assertTrue(selected(open("UnitsFragment"), "kg"))
        assertTrue(selected(open("StartWeekOnFragment"), "Saturday"))
    }

    @Test
    fun personalInfoIsSavedAndShownAgain() {
        // A parent-to-be adds a child: the settings sync switches the app to parenting and restarts
        // the main screen. The names are saved over the new main screen, whose tabs redraw on the
        // save's broadcast.
        Screens.launch(Steps.addChildFromProfile(Screens.signedIn(), "Sam")!!)
        // The test runs two rounds with different names. The second proves that a later save
        // overwrites the first, not only that an empty form gets filled in.
        for ((first, last) in listOf("Robin" to "Doe", "Sam" to "Lee")) {
            val screen = open("PersonalInfoFragment")
            type(screen, "First name", first)
            type(screen, "Last name", last)
            type(screen, "Phone number", "5551234567")
            type(screen, "Postal code", "10001")
            tap(screen, "Save")
            // A change in userFirstName marks the save as done locally. The idle call then lets
            // the tabs' redraw, triggered by the broadcast, run before the screen is reopened.
            Screens.await { app.settings.userFirstName == first }
            Screens.idle()
            // A newly opened screen must show both names, so they come from storage and not from
            // the form just edited.
            assertTrue(Screens.texts(open("PersonalInfoFragment")).containsAll(listOf(first, last)))
        }
    }

    @Test
    fun profileRowsShowTheParentsOwnNamePhoneAndEmail() {
        val email = "parent${System.nanoTime()}@example.com"
        Screens.signUp(email)
        val info = open("PersonalInfoFragment")
        type(info, "First name", "Robin")
        type(info, "Last name", "Doe")
        type(info, "Phone number", "5551234567")
        type(info, "Postal code", "10001")
        tap(info, "Save")
        // A stored phone number marks the personal-info save as finished before the profile is
        // opened.
        Screens.await { !app.settings.userPhone.isNullOrEmpty() }
        val profile = open("ProfileFragment")
        // Waiting for the email makes sure the profile has loaded its rows.
        awaitText(profile, email)
        val texts = Screens.texts(profile)
        // Each value is expected right after its label in Screens.texts. A label at index 5 reads
        // its value from index 6. A missing label gives indexOf -1 and so reads texts[0].
        fun row(label: Int) = texts[texts.indexOf(app.getString(label)) + 1]
        assertEquals("Robin Doe", row(R.string.full_name_label))
        // Only the digits are compared, so any spacing or punctuation the row adds does not
        // matter.
        assertEquals("5551234567", row(R.string.profile_phone_number_label).filter(Char::isDigit))
        assertEquals(email, row(R.string.email_label))
    }

    @Test
    fun emailIsVerifiedWithTheCodeSentToIt() {
        val email = "parent${System.nanoTime()}@example.com"
        Screens.signUp(email)
        val screen = open("EmailIdentityVerificationFragment")
        tap(screen, "Resend code")
        // Resend makes the server issue a code. The test reads that code from the store and types
        // it in, with no submit tap.
        Screens.await { StandInServer.store().verificationCode(email) != null }
        type(screen, "Verification code", StandInServer.store().verificationCode(email)!!)
        // verifiedEmail returning the address means the server accepted the typed code.
        Screens.await { StandInServer.store().verifiedEmail(email) == email }
    }

    @Test
    fun emailVerificationBannerOnTheProfileOpensVerificationFromItsVerifyButton() {
        val email = "parent${System.nanoTime()}@example.com"
        Screens.signUp(email)
        // An email not verified yet (status 2 in 293), synced to the app as the settings sync does.
        StandInServer.store().setUserValue(email, "293", 2)
        Screens.networkUp()
        // The settings worker is enqueued directly instead of relaunching the app. The second
        // argument is passed as it stands.
        com.britezo.ovia.services.BaseSettingsWorker.enqueue(ApplicationProvider.getApplicationContext(), 2)
        // isEmailVerified turning false shows that the sync carried the server's value down to the
        // device.
        Screens.await { !app.settings.isEmailVerified }
        Screens.idle()
        val profile = open("ProfileFragment")
        awaitText(profile, app.getString(R.string.email_verification_title))
        // The banner's message shows once; its button is labelled with the action.
        assertEquals(1, Screens.texts(profile).count { it == app.getString(R.string.email_verification_message) })
        // The node's whole label must equal the button text, so the banner's title and message are
        // never taken for the button.
        val verify = nodes(profile).first { label(it) == listOf(app.getString(R.string.verify_button_text)) }
        var button: SemanticsNode? = verify
        // This is the same climb that holder does, written out here because holder's prefix match
        // could pick a different node.
        while (button != null && SemanticsActions.OnClick !in button.config) button = button.parent
        button!!.config[SemanticsActions.OnClick].action?.invoke()
        Screens.idle()
        // The button must start a fragment holder for the verification screen.
        assertEquals("EmailIdentityVerificationFragment", next(profile).getStringExtra("fragTag"))
    }

    /**
     * Types the whole PIN through SetText into the field labelled PIN, then taps Continue. The
     * create and verify screens both use these labels.
     */
    private fun enterPin(screen: Activity, pin: String) {
        type(screen, "PIN", pin)
        tap(screen, "Continue")
    }

    @Test
    fun pinIsSetFromSecureAccessThenVerified() {
        Screens.signUp("parent${System.nanoTime()}@example.com")
        // A phone with a fingerprint enrolled: the screen offers the biometrics row.
        org.robolectric.shadow.api.Shadow.extract<org.robolectric.shadows.ShadowBiometricManager>(
            app.getSystemService(android.hardware.biometrics.BiometricManager::class.java)).setCanAuthenticate(true)
        val secure = Screens.launch(BaseFragmentHolderActivity.createIntent(ApplicationProvider.getApplicationContext(), "SecureAccessFragment"))
        // Its controller brings it back when the PIN screen over it closes.
        val controller = Screens.controllerOf(secure)
        // Reads the switch's on or off state from the row's nearest toggleable ancestor.
        fun state(row: String) = holder(secure, row, SemanticsProperties.ToggleableState).config[SemanticsProperties.ToggleableState]
        // Left with Back before a PIN is set, the PIN screen leaves the switch off.
        tap(secure, "PIN unlock")
        (Screens.launch(next(secure)) as androidx.activity.ComponentActivity).onBackPressedDispatcher.onBackPressed()
        // Pausing, stopping, restarting and resuming the controller replays the return from the
        // PIN screen, so the switch reads its state again.
        controller.pause().stop().restart().resume()
        Screens.idle()
        assertEquals(ToggleableState.Off, state("PIN unlock"))
        tap(secure, "PIN unlock")
        val create = Screens.launch(next(secure))
        enterPin(create, "1234")
        // The same PIN is entered twice, once to create it and once to confirm. The screen must
        // then finish with that PIN stored in settings.
        enterPin(create, "1234")
        assertTrue(create.isFinishing)
        assertEquals("1234", app.settings.pin)

        // Verification is tried with a wrong PIN first. The screen must stay open and show "Wrong
        // PIN", and only the right PIN then sets RESULT_OK.
        val verify = Screens.launch(com.dordevan.biometrics.PinActivity.createIntent(secure, 4))
        enterPin(verify, "0000")
        assertTrue(Screens.texts(verify).any { it.startsWith("Wrong PIN") })
        enterPin(verify, "1234")
        assertEquals(Activity.RESULT_OK, shadowOf(verify).resultCode)

        // Biometrics on, then the PIN turned off: biometrics shows off, as it is stored.
        tap(secure, "Biometrics")
        tap(secure, "PIN unlock")
        // Turning the PIN off turns biometrics off too, and the switch shows the stored state.
        assertEquals(ToggleableState.Off, state("Biometrics"))
    }

    @Test
    fun withAPinTheAppAsksForItWhenItComesBackToTheForeground() {
        Screens.signedIn()
        // A PIN set as the secure-access screen sets it (pinIsSetFromSecureAccessThenVerified).
        app.settings.pin = "1234"
        // Setting the PIN and the verified flag directly skips the screens that
        // pinIsSetFromSecureAccessThenVerified covers.
        app.settings.setPinVerified(true)
        // The app away for longer than a session (AppConfig: 30 minutes), then opened again.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMinutes(31))
        val lock = Screens.fromLauncher()
        // After 31 minutes away, one more than the 30 the comment gives, the launch must land on
        // the PIN lock instead of the main screen.
        assertTrue(lock.javaClass.name, lock is com.dordevan.biometrics.PinActivity)
        enterPin(lock, "1234")
        assertTrue(lock.isFinishing)
        // The right PIN closes the lock and marks the PIN as verified again.
        assertTrue(app.settings.isPinVerified)
    }

    @Test
    fun profileAvatarIsDeletedFromTheProfile() {
        val email = "parent${System.nanoTime()}@example.com"
        Screens.signUp(email)
        // A photo uploaded earlier: its address on the server, synced to the app as the settings sync does.
        val photo = "https://s3.amazonaws.com/example-bucket/user_images/robin.jpg"
        StandInServer.store().setUserValue(email, "212", photo)
        Screens.networkUp()
        com.britezo.ovia.services.BaseSettingsWorker.enqueue(ApplicationProvider.getApplicationContext(), 2)
        Screens.await { app.settings.userAvatar == photo }
        Screens.idle() // the sync's end (its local broadcast) comes before the profile opens

        val profile = open("ProfileFragment")
        // "Edit photo" appears only once the profile shows the synced avatar, so its presence
        // proves the avatar loaded.
        Screens.await { nodes(profile).any { n -> label(n).any { it.startsWith("Edit photo") } } }
        tap(profile, "Edit photo")
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2) // Delete image
        // Deleting the image must clear the server's value and the local avatar, and the profile
        // must offer "Add photo" again.
        Screens.await { StandInServer.store().userValue(email, "212") == null }
        val addPhoto = app.getString(R.string.add_photo)
        Screens.await { nodes(profile).any { n -> label(n).contains(addPhoto) } }
        assertTrue(app.settings.userAvatar.isNullOrEmpty())
    }

    @Test
    fun profileAvatarPickedFromTheGalleryIsUploadedAndShown() {
        val email = "parent${System.nanoTime()}@example.com"
        Screens.signUp(email)
        Screens.networkUp()
        val profile = open("ProfileFragment")
        val image = pickAvatarFromTheGallery(profile)

        Screens.await { StandInServer.store().userValue(email, "212") != null }
        // The object key is the part of the stored address after /user_images/. The bytes stored
        // under that key must equal the picked PNG.
        val key = StandInServer.store().userValue(email, "212").toString().substringAfter("/user_images/")
        assertTrue(stubserver.AwsStandIn.`object`("example-bucket/user_images/$key")!!.contentEquals(image.readBytes()))
        val editPhoto = app.getString(R.string.edit_photo)
        // "Edit photo" replaces "Add photo" once the upload has finished.
        Screens.await { nodes(profile).any { n -> label(n).contains(editPhoto) } }
    }

    @Test
    fun profileAvatarRefusedByS3ShowsTheUploadError() {
        val email = "parent${System.nanoTime()}@example.com"
        Screens.signUp(email)
        Screens.networkUp()
        val profile = open("ProfileFragment")
        // Uploads are refused only inside the try block, and the finally block turns this off even
        // if an assertion fails, so later tests can upload again.
        stubserver.AwsStandIn.refuseUploads(true)
        try {
            pickAvatarFromTheGallery(profile)
            Screens.await { Screens.texts(profile).contains(app.getString(R.string.avatar_upload_error)) }
            // A refused upload must leave nothing stored on the server.
            assertEquals(null, StandInServer.store().userValue(email, "212"))
        } finally {
            stubserver.AwsStandIn.refuseUploads(false)
        }
    }

    /** Picks the avatar on [profile] from the gallery: a one-colour PNG, which it returns. */
    private fun pickAvatarFromTheGallery(profile: Activity): java.io.File {
        val image = java.io.File.createTempFile("gallery", ".png")
        image.outputStream().use {
            // An 8x8 bitmap filled with blue is compressed to PNG. The quality value of 100 has no
            // effect, because PNG is lossless.
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .apply { eraseColor(android.graphics.Color.BLUE) }
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
        }
        // The button is awaited first, because the profile may still be loading when this helper
        // is called.
        Screens.await { nodes(profile).any { n -> label(n).contains(app.getString(R.string.add_photo)) } }
        tap(profile, app.getString(R.string.add_photo))
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1) // gallery
        // The pick started for a result must be ACTION_GET_CONTENT. receiveResult then returns the
        // temp file's Uri as though the gallery had chosen it.
        val pick = shadowOf(profile).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(image)))
        return image
    }

    @Test
    fun healthConditionsAreSavedAndShownCheckedAgain() {
        Screens.signUp("parent${System.nanoTime()}@example.com")
        // Both conditions are added before the screen opens, so its list includes them.
        stubserver.ProfileContent.addCondition("Asthma")
        stubserver.ProfileContent.addCondition("Diabetes")
        val screen = open("HealthConditionsFragment")
        awaitText(screen, "Asthma")
        tap(screen, "Asthma")
        tap(screen, "Save")
        Screens.await { screen.isFinishing }

        val again = open("HealthConditionsFragment")
        awaitText(again, "Asthma")
        fun state(name: String) = holder(again, name, SemanticsProperties.ToggleableState).config[SemanticsProperties.ToggleableState]
        // On the reopened screen, Asthma must be checked and Diabetes unchecked, which proves that
        // only the tapped condition was saved.
        assertEquals(ToggleableState.On, state("Asthma"))
        assertEquals(ToggleableState.Off, state("Diabetes"))
    }

    @Test
    fun doctorProviderIsSavedAndShownAgain() {
        Screens.signUp("parent${System.nanoTime()}@example.com")
        val screen = open("DoctorProviderFragment")
        type(screen, "Doctor's name", "Dr. Lee")
        type(screen, "Doctor's phone", "5550001111")
        tap(screen, "Save")
        Screens.await { screen.isFinishing }
        // The reopened screen must show both saved values.
        assertTrue(Screens.texts(open("DoctorProviderFragment")).containsAll(listOf("Dr. Lee", "5550001111")))
    }

    @Test
    fun aHospitalSearchedFromTheDoctorScreenIsSaved() {
        val email = "parent${System.nanoTime()}@example.com"
        Screens.signUp(email)
        // Sign-up's screen then opens home and the health plan landing, a fragment holder start
        // as the search's is: let it come first, or receiveResult, which takes the request code
        // of the last start with the same intent filter, hands the result to the landing's.
        Screens.await { shadowOf(app).peekNextStartedActivity()?.getStringExtra("fragTag") == "HPELandingPageFragment" }
        // Two hospitals share the state, so the filter below has something to exclude.
        stubserver.ProfileContent.addHospital("NY", "Mercy Hospital")
        stubserver.ProfileContent.addHospital("NY", "Bellevue Hospital")
        val doctor = open("DoctorProviderFragment")
        type(doctor, "State", "NY")
        tap(doctor, "Choose a hospital")
        val request = next(doctor)
        val search = Screens.launch(request)
        // "Mer" matches only Mercy Hospital, so the row being found shows the filter ran.
        search.findViewById<android.widget.EditText>(R.id.search_input).setText("Mer")
        Screens.idle()
        // The list filters itself on the typed name on a Filter thread of its own: the test waits
        // for the typed hospital's row.
        Screens.await { textView(search, "Mercy Hospital") != null }
        val row = textView(search, "Mercy Hospital")!!
        row.performClick()
        assertTrue(search.isFinishing)
        // The search's result code and intent are handed back to the doctor screen under the same
        // request intent.
        shadowOf(doctor).receiveResult(request, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        awaitText(doctor, "Mercy Hospital")
        tap(doctor, "Save")
        // Save must store the chosen hospital's name on the server.
        Screens.await { StandInServer.store().userValue(email, "226") == "Mercy Hospital" }
    }

    /**
     * Searches the view tree depth first for a shown TextView whose text equals text exactly. It
     * returns the nearest clickable view among that TextView and its ancestors, or the TextView
     * itself if none is clickable, and null if nothing matches.
     */
    private fun textView(activity: Activity, text: String): View? {
        fun find(view: View): View? = when {
            view is android.widget.TextView && view.text.toString() == text && view.isShown ->
                generateSequence<View>(view) { it.parent as? View }.firstOrNull { it.hasOnClickListeners() } ?: view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        return find(activity.window.decorView)
    }

    /**
     * Adds a child without a photo to the family through the app's REST calls, as its add-children
     * screen does, and stores the family list locally as the settings sync does; returns its id.
     */
    private fun addChild(name: String): Int = runBlocking {
        val rest = app.parentingRestService
        // The id is taken from the first data item of the first snapshot entry.
        val id = rest.fetchLatestSnapshotAsync().body()!![0].data[0].intValue
        val child = ChildUpdate(name, 1, 1, "2025-06-01", false, 0, null)
        child.setChildId(id)
        // The assertion fails the test at once if the server rejects the update.
        assertTrue(rest.updateChildData(id, child).isSuccess)
        // The family list fetched under 1063 is stored in the local database, so screens that read
        // local children see the new child.
        ParentingDatabase.getInstance().storeChildren(rest.getLatestValueCoroutine("1063").body()!![0].data)
        id
    }

    /** The children hub for [childId], as the timeline's child header and the profile open it. */
    private fun childHub(childId: Int): Activity =
        Screens.launch(BaseFragmentHolderActivity.createIntent(ApplicationProvider.getApplicationContext(),
            "ChildProfileFragment", android.os.Bundle().apply { putInt("child_id", childId) }))

    /** Invites [invitee] as an admin of the hub's child with the hub's Invite admin button; returns the code sent. */
    private fun inviteAdmin(hub: Activity, invitee: String): String {
        // The button is awaited because the hub loads before it shows.
        awaitText(hub, "Invite admin")
        tap(hub, "Invite admin")
        val invite = Screens.launch(next(hub))
        invite.findViewById<TextInputLayout>(R.id.first_name_wrapper).editText!!.setText("Robin")
        invite.findViewById<TextInputLayout>(R.id.email_wrapper).editText!!.setText(invitee)
        // The caregiver header fills the screen: the child's row (its relationship) is below it.
        invite.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view).scrollToPosition(1)
        Screens.idle()
        // The spinner's second entry, at index 1, is chosen for the child's relationship once its
        // row has been scrolled into view.
        invite.findViewById<android.widget.Spinner>(R.id.relationship).setSelection(1)
        Screens.idle()
        shadowOf(invite).clickMenuItem(R.id.action_done)
        // The test waits until the server has recorded a code for the invitee, then returns the
        // first one.
        Screens.await { StandInServer.store().invitationCodes(invitee).isNotEmpty() }
        return StandInServer.store().invitationCodes(invitee).first()
    }

    @Test
    fun childHubInvitesAnAdminForAChildWithoutAPhoto() {
        Screens.signUp("parent${System.nanoTime()}@example.com")
        // The check lies inside inviteAdmin: its await fails unless the invitation reaches the
        // server.
        inviteAdmin(childHub(addChild("Sam")), "caregiver${System.nanoTime()}@example.com")
    }

    @Test
    fun anInvitedAdminListedInTheChildrenHubIsMadeAFollowerFromTheirProfile() {
        Screens.signUp("parent${System.nanoTime()}@example.com")
        val id = addChild("Sam")
        val caregiver = "caregiver${System.nanoTime()}@example.com"
        val code = inviteAdmin(childHub(id), caregiver)
        // The caregiver, Robin, signs up with the code and accepts it on their own phone, with the
        // requests the app's invitation screens send, in their own session.
        var session: String? = null
        // Only a successful response sets session, so a failed sign-up leaves the await below to
        // time out.
        app.parentingRestService.signUp(caregiver, "Secret123!".toCharArray(), code, object : CallbackAdapter<LoginData>() {
            override fun onResponseSucceeded(response: LoginData) { session = response.accessToken }
        })
        Screens.await { session != null }
        val parentSession = app.settings.accessToken
        // The token is switched to the caregiver's for one request, then the parent's is restored
        // before any hub is opened.
        app.settings.accessToken = session
        runBlocking { app.parentingRestService.updateData(UpdatableBuilder.Builder("1096", "invite_code", code).build(true)) }
        app.settings.accessToken = parentSession
        // This sets the caregiver's value under 69 before the hub opens, where the test then looks
        // for Robin.
        StandInServer.store().setUserValue(caregiver, "69", "Robin")

        val hub = childHub(id)
        awaitText(hub, "Robin")
        tap(hub, "Robin")
        val profile = Screens.launch(next(hub))
        tap(profile, "Remove admin")
        tapInDialog("REMOVE ADMIN ACCESS")
        Screens.await { profile.isFinishing }
        // The hub, loaded again from the server, lists Robin under Friends & family now.
        val again = childHub(id)
        // Robin must come after the heading in screen order, which means Robin is listed under it.
        Screens.await { Screens.texts(again).run { contains("FRIENDS & FAMILY") && indexOf("Robin") > indexOf("FRIENDS & FAMILY") } }
    }

    @Test
    fun childNameEditedFromTheChildrenHubShowsAgain() {
        Screens.signUp("parent${System.nanoTime()}@example.com")
        val id = addChild("Sam")
        val hub = childHub(id)
        awaitText(hub, "Sam")
        // The row's label begins with "Child's name", so the prefix match waits for that row to
        // load.
        Screens.await { nodes(hub).any { n -> label(n).any { it.startsWith("Child's name") } } }
        tap(hub, "Child's name")
        val info = Screens.launch(next(hub))
        type(info, "Child's name", "Robin")
        tap(info, "Save")
        Screens.await { info.isFinishing }
        // A freshly opened hub must show the new name.
        awaitText(childHub(id), "Robin")
    }


    @Test
    fun childAddedFromTheProfileIsStoredInTheFamily() {
        Screens.signUp("parent${System.nanoTime()}@example.com")
        val profile = open("ProfileFragment")
        val addChildren = app.getString(R.string.add_children)
        awaitText(profile, addChildren)
        tap(profile, addChildren)
        val screen = Screens.launch(next(profile))
        awaitText(screen, "Name, child 1")
        type(screen, "Name, child 1", "Robin")
        type(screen, "Date of birth, child 1", "06/01/2025")
        Steps.choose("Gender, child 1", "Girl")
        Steps.choose("Relationship, child 1", "Parent")
        // Next is the list's last item (after the error summary, the child and "Add another child").
        nodes(screen).first { it.config.contains(SemanticsActions.ScrollToIndex) }
            .config[SemanticsActions.ScrollToIndex].action?.invoke(3)
        // The idle call lets the scroll settle, so the Next button exists in the tree before it is
        // tapped.
        Screens.idle()
        tap(screen, "Next")
        Screens.await { screen.isFinishing }
        // The family is read straight from the server, not from local storage.
        val family = runBlocking { app.parentingRestService.getLatestValueCoroutine("1063").body()!![0].data }
        assertTrue(family.any { it.subtype == 229 && it.value == "Robin" })
    }

    @Test
    fun childHealthConditionsAreSavedFromTheChildrenHubAndShownAgain() {
        Screens.signUp("parent${System.nanoTime()}@example.com")
        stubserver.ProfileContent.addCondition("Eczema")
        val hub = childHub(addChild("Sam"))
        val conditions = app.getString(R.string.health_conditions)
        awaitText(hub, conditions)
        tap(hub, conditions)
        // The intent is kept once and launched again on each round, so every reopen shows the same
        // screen for the same child.
        val request = next(hub)
        /** Taps Eczema on [screen] and saves; the screen opened again shows it [shown]. */
        fun tapSaveAndReopen(screen: Activity, shown: ToggleableState): Activity {
            tap(screen, "Eczema")
            tap(screen, "Save")
            Screens.await { screen.isFinishing }
            val again = Screens.launch(request)
            awaitText(again, "Eczema")
            assertEquals(shown,
                holder(again, "Eczema", SemanticsProperties.ToggleableState).config[SemanticsProperties.ToggleableState])
            return again
        }
        val screen = Screens.launch(request)
        awaitText(screen, "Eczema")
        // The first round checks Eczema, and the reopened screen must show it on.
        val again = tapSaveAndReopen(screen, ToggleableState.On)
        // Unchecked and saved, it shows unchecked again.
        tapSaveAndReopen(again, ToggleableState.Off)
    }

    @Test
    fun emailNotificationSwitchIsSavedAndShownAgain() {
        Screens.signUp("parent${System.nanoTime()}@example.com")
        val community = "Email me about community activity"
        val screen = open("EmailSettingsFragment")
        // The switch starts on, so tapping it once turns it off.
        awaitText(screen, community)
        assertEquals(ToggleableState.On, holder(screen, community, SemanticsProperties.ToggleableState)
            .config[SemanticsProperties.ToggleableState])
        tap(screen, community)
        (screen as androidx.activity.ComponentActivity).onBackPressedDispatcher.onBackPressed()
        // Leaving with Back is enough to save. The reopened screen must show the switch off.
        Screens.await { screen.isFinishing }

        val again = open("EmailSettingsFragment")
        awaitText(again, community)
        assertEquals(ToggleableState.Off, holder(again, community, SemanticsProperties.ToggleableState)
            .config[SemanticsProperties.ToggleableState])
    }

    /**
     * Collects every Button under view, depth first, including hidden ones. Callers filter by
     * isShown.
     */
    private fun buttons(view: View): List<android.widget.Button> = when (view) {
        is android.widget.Button -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { buttons(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun deletedAccountIsGoneAndTheAppLogsOut() {
        val email = "parent${System.nanoTime()}@example.com"
        Screens.signUp(email)
        val screen = open("DeleteAccountFragment")
        val shown = buttons(screen.window.decorView).filter { it.isShown }
        // Only shown buttons count, in view-tree order, and they must be exactly these two.
        assertEquals(listOf("Delete account", "Unsubscribe"), shown.map { it.text.toString() })
        shown.first { it.text.toString() == "Delete account" }.performClick()
        Screens.idle()
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // The AppCompat dialog's positive button confirms the deletion.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        Screens.await { !StandInServer.store().hasAccount(email) }
        // The account must be gone from the server and the local token cleared.
        Screens.await { app.settings.accessToken.isNullOrEmpty() }
    }

    @Test
    fun accountDeletedWhileThePhoneIsTurnedStillLogsOut() {
        val email = "parent${System.nanoTime()}@example.com"
        Screens.signUp(email)
        val screen = open("DeleteAccountFragment")
        buttons(screen.window.decorView).first { it.isShown && it.text.toString() == "Delete account" }.performClick()
        Screens.idle()
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // The phone turned right after confirming: the screen is made again before the answer comes.
        Screens.turn(screen)
        // The same end state is expected even though the screen was recreated before the reply
        // arrived.
        Screens.await { !StandInServer.store().hasAccount(email) }
        Screens.await { app.settings.accessToken.isNullOrEmpty() }
    }

    @Test
    fun debugMenuRowsOpenTheirScreensAndTheToggleAndSentryTagAreKept() {
        Screens.signUp("parent${System.nanoTime()}@example.com")
        // Sign-up's screen then opens home and the health plan landing: once that has come, what
        // starts next is the rows' screens.
        Screens.await { generateSequence { shadowOf(app).nextStartedActivity }.any { it.getStringExtra("fragTag") == "HPELandingPageFragment" } }
        val menu = open("DebugMoreFragment")
        for ((row, tag) in listOf(
            "Feature toggles" to "FeatureToggleFragment",
            "Interstitial previews" to "DebugInterstitialsFragment",
            "Sentry settings" to "SentrySettingsFragment",
            "App launch tracker" to "AppLaunchTrackerFragment",
            "Material 3 previews" to "DebugMaterial3PreviewsFragment",
            "Helpshift issue fields" to "DebugHelpshiftIssueFieldsFragment",
            "App info" to "AppInfoFragment",
        )) {
            tap(menu, row)
            // The row text is the assertion message, so a failure names the row.
            assertEquals(row, tag, next(menu).getStringExtra("fragTag"))
        }
        val toggles = open("FeatureToggleFragment")
        awaitText(toggles, "Timeline debug mode")
        tap(toggles, "Timeline debug mode")
        // A freshly opened toggles screen must show the switch on, so the tap was stored and not
        // only drawn.
        assertEquals(ToggleableState.On, holder(open("FeatureToggleFragment"), "Timeline debug mode",
            SemanticsProperties.ToggleableState).config[SemanticsProperties.ToggleableState])

        val sentry = open("SentrySettingsFragment")
        type(sentry, "Email", "qa-run")
        (sentry as androidx.activity.ComponentActivity).onBackPressedDispatcher.onBackPressed()
        Screens.await { sentry.isFinishing }
        // The typed value is saved on Back, and the reopened screen must show it.
        awaitText(open("SentrySettingsFragment"), "qa-run")
    }
}
