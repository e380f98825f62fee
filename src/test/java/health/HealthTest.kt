package health

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.parenting.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import run.Screens
import stubserver.StandInServer

/** Health and benefits from the start: the Health tab, the benefits hub, the pathway, the health plan landing page. */
@RunWith(RobolectricTestRunner::class)
class HealthTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StandInServer.start()
        }
    }

    @After
    fun endProcess() = Screens.endProcess()

    private val store get() = StandInServer.store()

    private val app get() = com.britezo.parenting.application.ParentingApplication.instance

    private val email = "health${System.nanoTime()}@example.com"

    /** Signs a new parent up; the backend gives them a health product; then the app starts again (MainActivity). */
    private fun signedIn(assessment: Int = 0): Activity {
        Screens.signUp(email)
        store.setHealthProduct(email, 1)
        store.setHealthAssessment(email, assessment)
        return Screens.fromLauncher()
    }

    private fun open(tag: String): Activity =
        Screens.launch(BaseFragmentHolderActivity.createLaunchIntent(ApplicationProvider.getApplicationContext(), tag))

    /** The Compose nodes of every window (dialogs too), the newest window first, after a layout pass. */
    private fun nodes(): List<SemanticsNode> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val views = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<*>
        return Screens.nodes(*views.filterIsInstance<View>().reversed().toTypedArray())
    }

    private fun SemanticsNode.says(text: String) =
        config.getOrNull(SemanticsProperties.Text)?.any { it.text.contains(text) } == true ||
            config.getOrNull(SemanticsProperties.ContentDescription)?.any { it.contains(text) } == true

    private fun shows(text: String) = nodes().any { it.says(text) }

    /** Taps the node showing [text] (or the nearest clickable node holding it), as the user would. */
    private fun tap(text: String) {
        var node: SemanticsNode? = nodes().firstOrNull { it.says(text) } ?: error("nothing shows \"$text\"")
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        node!!.config[SemanticsActions.OnClick].action?.invoke()
        Screens.idle()
    }

    /** Taps the nearest clickable node before the one showing [text] (a check box before its label). */
    private fun tapBefore(text: String) {
        val all = nodes()
        val at = all.indexOfFirst { it.says(text) }
        all.subList(0, at).last { it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action?.invoke()
        Screens.idle()
    }

    /** Taps the first clickable node inside the one described as [description] (a drop-down, a check box). */
    private fun tapIn(description: String) {
        fun clickable(node: SemanticsNode): SemanticsNode? =
            if (node.config.getOrNull(SemanticsActions.OnClick) != null) node
            else node.children.firstNotNullOfOrNull { clickable(it) }
        var node: SemanticsNode? = nodes().first {
            it.config.getOrNull(SemanticsProperties.ContentDescription)?.any { d -> d.startsWith(description) } == true
        }
        while (node != null && clickable(node) == null) node = node.parent
        clickable(node!!)!!.config[SemanticsActions.OnClick].action?.invoke()
        Screens.idle()
    }

    /** Types [value] into the text field labelled [label]. */
    private fun type(label: String, value: String) {
        var node: SemanticsNode? = nodes().first { it.says(label) }
        while (node != null && node.config.getOrNull(SemanticsActions.SetText) == null) node = node.parent
        node!!.config[SemanticsActions.SetText].action?.invoke(androidx.compose.ui.text.AnnotatedString(value))
        Screens.idle()
    }

    private fun tagOf(intent: Intent?) = intent?.getStringExtra("fragTag")

    @Test
    fun healthTabSendsTheParentToTheAssessmentIntroWhileTheAssessmentIsOpen() {
        val main = signedIn()
        assertTrue(Screens.texts(main).contains("Health"))
        main.findViewById<View>(R.id.plus_tab).performClick()
        Screens.await { shadowOf(main).peekNextStartedActivity() != null }
        val next = shadowOf(main).nextStartedActivity
        assertEquals("HealthAssessmentIntro", tagOf(next))
        val intro = Screens.launch(next)
        assertTrue(Screens.texts(intro).toString(), Screens.texts(intro).contains("Your health assessment"))
    }

    @Test
    fun benefitsHubAsksForTheAssessmentFirstThenShowsTheMember() {
        signedIn(assessment = 40)
        val first = open("MyOviaPlusFragment")
        Screens.await { shadowOf(first).peekNextStartedActivity() != null }
        assertEquals("HealthAssessmentIntro", tagOf(shadowOf(first).nextStartedActivity))

        store.setHealthAssessment(email, 100)
        open("MyOviaPlusFragment")
        Screens.await { shows("Alex Parent") }
    }

    @Test
    fun tickingAPathwayTaskIsStored() {
        signedIn(assessment = 100)
        val task = "Take your vitamins ${System.nanoTime()}"
        store.addPathwayTask("Pregnancy", "Eat well", task)
        open("HealthPathwaysFragment")
        Screens.await { shows("Eat well") }
        tap("Eat well")
        tap(task)
        Screens.idle()

        open("HealthPathwaysFragment")
        Screens.await { shows("Eat well") }
        tap("Eat well")
        val row = nodes().first { it.says(task) }
        var node: SemanticsNode? = row
        while (node != null && node.config.getOrNull(SemanticsProperties.ContentDescription) == null) node = node.parent
        assertEquals(listOf("Done"), node?.config?.get(SemanticsProperties.ContentDescription))
    }

    @Test
    fun healthPlanLandingOpensTheFormAfterConfirming() {
        signedIn(assessment = 100)
        // The greeting's first name comes from the settings sync (property 69), which waits for a network.
        Screens.networkUp()
        Screens.await { app.settings.userFirstName == "Alex" }
        val landing = open("HPELandingPageFragment")
        Screens.await { shows("Hi Alex!") }
        assertTrue(shows("Check if you have Plus access"))
        tap("Get started")
        tap("CONTINUE")
        assertEquals("HealthPlanFragment", tagOf(shadowOf(landing).nextStartedActivity))
    }

    @Test
    fun insuranceFormEnrollsThePlanAndTheLandingShowsTheBenefits() {
        signedIn(assessment = 100)
        val insurer = "Prairie Health ${System.nanoTime()}"
        store.addInsurer("IL", insurer)
        // The screen the landing page's Get started opens (its tag, as that test checks).
        val form = open("HealthPlanFragment")
        Screens.await { shows("Employment type") }
        tapIn("Select, State")
        tap("Illinois")
        Screens.await { shows("Illinois") }
        tapIn("Select, Insurance")
        tap(insurer)
        tapIn("Select, Employment type")
        tap("Self-employed")
        tap("Save")
        Screens.await { shows("Member ID") }
        type("First name", "Alex")
        type("Last name", "Parent")
        type("Date of birth", "03/05/1990")
        type("Member ID", "M12345")
        tap("I agree to the")
        tap("Submit")
        Screens.await { form.isFinishing }

        open("HPELandingPageFragment")
        Screens.await { shows("Your benefits") }
    }

    @Test
    fun walletEnrollmentOpensTheMembersWalletWithTheChosenFund() {
        signedIn(assessment = 100)
        val fund = "Fertility fund ${System.nanoTime()}"
        store.addWalletFund(fund, "Fertility care")
        val form = open("WalletEnrollmentFragment")
        Screens.await { shows("Submit") }
        tap(fund)
        type("Street address", "1 Main St")
        type("City", "Springfield")
        type("ZIP code", "62701")
        tapIn("Select a state")
        tap("Illinois")
        tapBefore("I accept the Privacy Policy")
        tapBefore("I agree to share my enrollment data")
        tapBefore("I have read the benefit summary")
        tap("Submit")
        Screens.await { shows("You are enrolled in your wallet.") }
        tap("OK")
        Screens.await { shadowOf(form).peekNextStartedActivity() != null }
        val web = shadowOf(form).nextStartedActivity
        assertTrue(web.getStringExtra("extra_url")!!.startsWith("https://wallet.parentapp.example/sso/W"))
    }
}
