package health

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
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

    /**
     * Getters rather than stored values, so each access reads the store and application instance
     * current at that moment, not ones captured when the test object was built.
     */
    private val store get() = StandInServer.store()

    private val app get() = com.britezo.parenting.application.ParentingApplication.instance

    /**
     * This is set once per test instance, and every helper signs up or looks up this one address.
     * nanoTime keeps the accounts apart on the server that the whole class shares.
     */
    private val email = "health${System.nanoTime()}@example.com"

    /** Signs a new parent up; the backend gives them a health product; then the app starts again (MainActivity). */
    private fun signedIn(assessment: Int = 0): Activity {
        Screens.signUp(email)
        store.setHealthProduct(email, 1)
        store.setHealthAssessment(email, assessment)
        // Starting again from the launcher makes the app read the account as the server now holds
        // it; callers needing synced values call synced afterward.
        return Screens.fromLauncher()
    }

    /**
     * Signs a new parent up whose employer sponsors their benefits (the backend's benefits
     * eligibility, property 1113), with a health product and the assessment at [assessment]
     * percent; then the app starts again and syncs its settings (MainActivity).
     */
    private fun sponsored(assessment: Int = 100): Activity {
        Screens.signUp(email)
        store.setHealthProduct(email, 1)
        store.setHealthAssessment(email, assessment)
        store.setUserValue(email, "1113", 1)
        val main = Screens.fromLauncher()
        Screens.networkUp()
        // All three flags are awaited. An assessment of 100 must read as completed, and any other
        // value, such as 40, as not completed.
        Screens.await { app.settings.isUserEnterprise && app.settings.hasHealthPlan() &&
            app.settings.isHealthAssessmentCompleted == (assessment == 100) }
        return main
    }

    /** The rows the More tab shows, tapped open from the bottom bar. */
    private fun moreRows(main: Activity): List<android.widget.TextView> {
        // The click only queues the fragment change, and idling runs it so that MoreFragment
        // exists when it is looked up.
        main.findViewById<View>(R.id.more_tab).performClick()
        Screens.idle()
        val list = (main as androidx.fragment.app.FragmentActivity).supportFragmentManager
            .findFragmentByTag("MoreFragment")!!.requireView() as androidx.recyclerview.widget.RecyclerView
        // Measuring and laying out at an exact 1080 by 4000 makes the list bind its rows as
        // children before they are read. The cast assumes every row is a TextView.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) as android.widget.TextView }
    }

    /**
     * Any fragment the holder knows by tag opens directly this way, launched from the application
     * context without walking there through the UI.
     */
    private fun open(tag: String): Activity =
        Screens.launch(BaseFragmentHolderActivity.createLaunchIntent(ApplicationProvider.getApplicationContext(), tag))

    /** The Compose nodes of [within], or of every window (dialogs too), the newest window first, after a layout pass. */
    private fun nodes(within: Activity? = null): List<SemanticsNode> {
        if (within != null) return Screens.nodes(within)
        // Reflection reads WindowManagerGlobal's mViews, the root view of every window. Reversing
        // that list puts the newest window, such as a dialog or popup, first, so lookups that take
        // the first match prefer it.
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val views = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<*>
        return Screens.nodes(*views.filterIsInstance<View>().reversed().toTypedArray())
    }

    /**
     * True when the text is a substring of the displayed text, any content description or an
     * editable field's text; a node with none of these never matches.
     */
    private fun SemanticsNode.says(text: String) =
        config.getOrNull(SemanticsProperties.Text)?.any { it.text.contains(text) } == true ||
            config.getOrNull(SemanticsProperties.ContentDescription)?.any { it.contains(text) } == true ||
            config.getOrNull(SemanticsProperties.EditableText)?.text?.contains(text) == true

    /** Opens the insurance form and picks Illinois, [insurer] and [employment], as the parent does. */
    private fun openPlanForm(insurer: String, employment: String): Activity {
        val form = open("HealthPlanFragment")
        // The form is ready once "Employment type" shows. Each drop-down is opened by its "Select,
        // ..." description, and its option is tapped in the popup, which nodes() reaches because
        // it spans every window.
        Screens.await { shows("Employment type") }
        tapIn("Select, State")
        tap("Illinois")
        // Illinois must show as chosen before the insurer list is opened; the insurer the test
        // stores under "IL" is expected in it.
        Screens.await { shows("Illinois") }
        tapIn("Select, Insurance")
        tap(insurer)
        tapIn("Select, Employment type")
        tap(employment)
        return form
    }

    private fun shows(text: String, within: Activity? = null) = nodes(within).any { it.says(text) }

    /** Taps the node showing [text] (or the nearest clickable node holding it), as the user would. */
    private fun tap(text: String, within: Activity? = null) {
        // The first matching node in window order is used. Without a click action of its own, the
        // loop climbs parents until one has one; reaching the root leaves null, and the !! throws.
        var node: SemanticsNode? = nodes(within).firstOrNull { it.says(text) } ?: error("nothing shows \"$text\"")
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        node!!.config[SemanticsActions.OnClick].action?.invoke()
        Screens.idle()
    }

    /** Scrolls the screen's list down until it shows [text]. */
    private fun scrollTo(text: String, within: Activity? = null) = Screens.await {
        // Each poll either finds the text or scrolls the first scrollable node down by 400 and
        // returns false, so the wait keeps scrolling until the text shows.
        shows(text, within) || run {
            nodes(within).first { it.config.getOrNull(SemanticsActions.ScrollBy) != null }
                .config[SemanticsActions.ScrollBy].action!!.invoke(0f, 400f)
            false
        }
    }

    /** Taps the nearest clickable node before the one showing [text] (a check box before its label). */
    private fun tapBefore(text: String) {
        val all = nodes()
        // The text must be on screen, because otherwise indexOfFirst gives -1 and subList throws.
        // This relies on the check box coming just before its label in the node order.
        val at = all.indexOfFirst { it.says(text) }
        all.subList(0, at).last { it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action?.invoke()
        Screens.idle()
    }

    /** Taps the first clickable node inside the one described as [description] (a drop-down, a check box). */
    private fun tapIn(description: String) {
        // Depth-first search of the node and its descendants for the first one with a click
        // action.
        fun clickable(node: SemanticsNode): SemanticsNode? =
            if (node.config.getOrNull(SemanticsActions.OnClick) != null) node
            else node.children.firstNotNullOfOrNull { clickable(it) }
        // Descriptions are matched by prefix, so "Select, State" finds a drop-down whose
        // description goes on after it. The loop then climbs until an ancestor's subtree holds
        // something clickable.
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
        // The label may be text inside the field, so climbing to the first ancestor with a SetText
        // action reaches the editable field itself.
        while (node != null && node.config.getOrNull(SemanticsActions.SetText) == null) node = node.parent
        node!!.config[SemanticsActions.SetText].action?.invoke(androidx.compose.ui.text.AnnotatedString(value))
        Screens.idle()
    }

    /**
     * Fragment-holder intents name their fragment in the fragTag extra; the result is null for a
     * null intent or one without that extra.
     */
    private fun tagOf(intent: Intent?) = intent?.getStringExtra("fragTag")

    /** The address of the web page the screen shows (its WebView's last loaded url), or null. */
    private fun page(activity: Activity): String? {
        // Depth-first search of the view tree for the first WebView; the shadow's lastLoadedUrl
        // stays null until a url is loaded into it.
        fun find(view: View): WebView? = view as? WebView
            ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(activity.window.decorView)?.let { shadowOf(it).lastLoadedUrl }
    }

    /** Opens the deep link [uri] as the system would, then the screen it starts whose activity or tag is [name]. */
    private fun link(uri: String, name: String): Activity {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // What earlier screens started is not this link's.
        while (shadowOf(app).nextStartedActivity != null) continue
        // startIntent builds the intent that the system would send for uri. The screen that
        // receives it may go on to start the screen actually wanted.
        val filter = Screens.launch(Screens.startIntent(uri))
        var next: Intent? = null
        Screens.await {
            // Each poll drains queued intents, first the launched screen's and then the
            // application's, until one's class name ends with name or its fragTag equals it.
            // Intents that don't match are dropped. If both queues are empty, the poll returns
            // false and tries again, keeping next between polls.
            while (next?.component?.className?.endsWith(name) != true && tagOf(next) != name) {
                next = shadowOf(filter).nextStartedActivity ?: shadowOf(app).nextStartedActivity ?: return@await false
            }
            true
        }
        return Screens.launch(next!!)
    }

    /** The intent [activity] started for a result that opens the screen tagged [tag]. */
    private fun startedForResult(activity: Activity, tag: String): Intent {
        // Intents started for a result are taken in order until one carries the tag. The others
        // are discarded, and if none matches, the method throws.
        var next = shadowOf(activity).nextStartedActivityForResult
        while (next != null && tagOf(next.intent) != tag) next = shadowOf(activity).nextStartedActivityForResult
        return next?.intent ?: error("$activity started no $tag")
    }

    /** The parent's health plan and assessment state have come with the settings sync (it waits for a network). */
    private fun synced(completed: Boolean) {
        // The network is brought up first because the sync waits for it. completed must match
        // exactly, so an out-of-date value keeps the wait going.
        Screens.networkUp()
        Screens.await { app.settings.hasHealthPlan() && app.settings.isHealthAssessmentCompleted == completed }
    }

    @Test
    fun healthTabSendsTheParentToTheAssessmentIntroWhileTheAssessmentIsOpen() {
        val main = signedIn()
        assertTrue(Screens.texts(main).contains("Health"))
        // This tab starts a new screen instead of switching fragments; peek waits for that start
        // without taking the intent off the queue.
        main.findViewById<View>(R.id.plus_tab).performClick()
        Screens.await { shadowOf(main).peekNextStartedActivity() != null }
        val next = shadowOf(main).nextStartedActivity
        assertEquals("HealthAssessmentIntro", tagOf(next))
        val intro = Screens.launch(next)
        assertTrue(Screens.texts(intro).toString(), Screens.texts(intro).contains("Your health assessment"))
    }

    @Test
    fun healthTabOfASponsoredParentOpensTheBenefitsHubOnceTheAssessmentIsDone() {
        val main = sponsored(assessment = 40)
        main.findViewById<View>(R.id.plus_tab).performClick()
        Screens.await { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals("HealthAssessmentIntro", tagOf(shadowOf(main).nextStartedActivity))

        // The server now reports the assessment as done. Tapping home and then the tab again
        // chooses the destination anew, and the hub is recognised by the parent's name.
        store.setHealthAssessment(email, 100)
        main.findViewById<View>(R.id.bottom_bar_home).performClick()
        main.findViewById<View>(R.id.plus_tab).performClick()
        Screens.await { shows("Alex Parent", main) }
    }

    @Test
    fun moresBenefitsRowShowsOnceAnEmployerSponsorsTheParentAndOpensTheirBenefits() {
        val first = signedIn(assessment = 100)
        synced(completed = true)
        // Before any employer sponsors the parent, no row starts with "My plus benefits".
        assertTrue(moreRows(first).none { it.text.startsWith("My plus benefits") })

        // The backend now has an employer sponsoring this parent; the app learns it when it starts again.
        store.setUserValue(email, "1113", 1)
        val main = Screens.fromLauncher()
        // moreRows reads the list only once, so the enterprise flag must have synced before it is
        // called.
        Screens.await { app.settings.isUserEnterprise }
        moreRows(main).first { it.text.startsWith("My plus benefits") }.performClick()
        val benefits = shadowOf(main).nextStartedActivity
        assertEquals("HPELandingPageFragment", tagOf(benefits))
        Screens.launch(benefits)
        Screens.await { shows("Check if you have Plus access") }
    }

    @Test
    fun coachingTabOfASponsoredCurrentParentOpensTheCoachingInbox() {
        // addCoachingSender returns the sender's id, which the message below refers to.
        val coach = store.addCoachingSender("Robin", "COACH")
        Screens.signUp(email)
        store.setHealthProduct(email, 1)
        store.setUserValue(email, "1113", 1)
        // The backend holds this parent as a current parent (app mode 298 = 1), outside planning mode.
        store.setUserValue(email, "298", 1)
        store.addCoachingMessage(email, coach, "Sleep", "How is your baby sleeping?")
        val shell = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
        // This drains the starts that sign-up queued, so the wait below sees only the restart that
        // follows the sync.
        while (shell.nextStartedActivity != null) Unit
        Screens.fromLauncher()
        Screens.networkUp()
        // The synced app mode starts the main screen afresh.
        var restart: Intent? = null
        Screens.await { restart = shell.nextStartedActivity; restart?.component?.className?.endsWith(".MainActivity") == true }
        // Both the restart intent and the enterprise flag are awaited before the restart is
        // followed.
        Screens.await { app.settings.isUserEnterprise }
        val main = Screens.follow(restart!!)
        main.findViewById<View>(R.id.coaching_tab).performClick()
        Screens.await { shows("How is your baby sleeping?", main) }
    }

    @Test
    fun healthPathwaysLinkOpensThePathwayWhereTwoTickedTasksStayTicked() {
        sponsored()
        val goal = "Eat well ${System.nanoTime()}"
        // Each task name gets its own nanoTime suffix and is paired with the id from
        // addPathwayTask, which pathwayTaskDone later checks for this parent.
        val tasks = listOf("Take your vitamins", "Drink water").map { "$it ${System.nanoTime()}" }
            .map { it to store.addPathwayTask("Pregnancy", goal, it) }
        val pathway = link("parenting://native-health/health-pathways", "HealthHolderActivity")
        Screens.await { shows(goal, pathway) }
        tap(goal, pathway)
        for ((task, id) in tasks) {
            Screens.await { shows(task, pathway) }
            tap(task, pathway)
            // Each tick must reach the server before the next task is tapped.
            Screens.await { store.pathwayTaskDone(email, id) }
        }

        // The first page is still open under the new one: only the new page's nodes count.
        val again = link("parenting://native-health/health-pathways", "HealthHolderActivity")
        Screens.await { shows(goal, again) }
        tap(goal, again)
        for ((task, _) in tasks) {
            Screens.await { shows(task, again) }
            // Climbs from the task's text to the nearest node with a content description, which
            // carries the tick state; exactly ["Done"] means the tick was kept.
            var node: SemanticsNode? = nodes(again).first { it.says(task) }
            while (node != null && node.config.getOrNull(SemanticsProperties.ContentDescription) == null) node = node.parent
            assertEquals(listOf("Done"), node?.config?.get(SemanticsProperties.ContentDescription))
        }
    }

    @Test
    fun walletLinkOpensTheHubAtTheWallet() {
        store.addWalletFund("Fertility fund ${System.nanoTime()}", "Fertility care")
        sponsored()
        // The wallet link is followed until MainActivity starts, and the hub is recognised inside
        // it by the wallet card's text.
        val hub = link("parenting://native-health/wallet", "MainActivity")
        Screens.await { shows("Your wallet benefit is waiting", hub) }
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
        // Get started opens a dialog first. Only after CONTINUE is the form's intent queued on the
        // landing screen, which nodes() can reach because it spans every window.
        tap("CONTINUE")
        assertEquals("HealthPlanFragment", tagOf(shadowOf(landing).nextStartedActivity))
    }

    @Test
    fun insuranceFormEnrollsThePlanAndTheLandingShowsTheBenefits() {
        signedIn(assessment = 100)
        val insurer = "Prairie Health ${System.nanoTime()}"
        // The insurer name is unique to this run, so tapping it in the drop-down can match only
        // this entry.
        store.addInsurer("IL", insurer)
        // The screen the landing page's Get started opens (its tag, as that test checks).
        val form = openPlanForm(insurer, "Self-employed")
        // Save moves on to the member page, which is recognised by its "Member ID" field.
        tap("Save")
        Screens.await { shows("Member ID") }
        type("First name", "Alex")
        type("Last name", "Parent")
        type("Date of birth", "03/05/1990")
        type("Member ID", "M12345")
        // Matched by substring, because the agreement's text goes on after these words.
        tap("I agree to the")
        tap("Submit")
        // The form finishes once the submission is done, and the landing page opened next shows
        // "Your benefits".
        Screens.await { form.isFinishing }

        open("HPELandingPageFragment")
        Screens.await { shows("Your benefits") }
    }

    @Test
    fun walletCardEnrollsOnceTheEmailIsVerifiedThenOpensTheWalletWebApp() {
        val fund = "Fertility fund ${System.nanoTime()}"
        store.addWalletFund(fund, "Fertility care")
        val main = sponsored()
        main.findViewById<View>(R.id.plus_tab).performClick()
        Screens.await { shows("Alex Parent", main) }
        // The wallet card lies further down the hub, so the list is scrolled until the card is
        // composed.
        scrollTo("Your wallet benefit is waiting", main)
        tap("Enroll to start using", main)
        // The card starts verification for a result. startedForResult keeps that intent so the
        // result can be sent back later.
        val verification = Screens.launch(startedForResult(main, "WalletVerificationFragment"))
        Screens.await { shows("We will send a verification code to $email", verification) }
        // Unlike says, this needs the text to be exactly "Verify", so text that merely contains
        // the word is passed over; the loop then climbs to the clickable ancestor.
        var button: SemanticsNode? = nodes(verification).first { n ->
            n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == "Verify" } == true }
        while (button!!.config.getOrNull(SemanticsActions.OnClick) == null) button = button.parent
        button.config[SemanticsActions.OnClick].action?.invoke()
        // The app's email verification sends the code; the parent types it.
        val asked = startedForResult(verification, "EmailIdentityVerificationFragment")
        val code = Screens.launch(asked)
        // The code the server generated is read back from the store and typed into the field once
        // it exists.
        Screens.await { store.verificationCode(email) != null }
        type("Verification code", store.verificationCode(email)!!)
        Screens.await { code.isFinishing }
        // The code screen's result code and data go to the verification screen through
        // receiveResult, and that moves it on to enrollment.
        shadowOf(verification).receiveResult(asked, shadowOf(code).resultCode, shadowOf(code).resultIntent)
        // Verified, the parent goes on to the enrollment form.
        var enrollment: Intent? = null
        // Each poll takes one intent off the verification screen's queue until the enrollment tag
        // appears.
        Screens.await { enrollment = shadowOf(verification).nextStartedActivity; tagOf(enrollment) == "WalletEnrollmentFragment" }
        val form = Screens.launch(enrollment!!)
        Screens.await { shows("Submit", form) }
        tap(fund)
        type("Street address", "1 Main St")
        type("City", "Springfield")
        type("ZIP code", "62701")
        tapIn("Select a state")
        tap("Illinois")
        // Each of the three consents is a check box placed before its label, so tapBefore ticks
        // it.
        tapBefore("I accept the Privacy Policy")
        tapBefore("I agree to share my enrollment data")
        tapBefore("I have read the benefit summary")
        tap("Submit")
        Screens.await { shows("You are enrolled in your wallet.") }
        tap("OK")
        Screens.await { shadowOf(form).peekNextStartedActivity() != null }
        val web = shadowOf(form).nextStartedActivity
        // The intent carries the address in extra_url. Only the fixed prefix is checked, because
        // the rest varies.
        assertTrue(web.getStringExtra("extra_url")!!.startsWith("https://wallet.parentapp.example/sso/W"))
        // The wallet web app shows the member's sign-on page.
        val walletApp = Screens.launch(web)
        // page stays null until the WebView loads. After that, the loaded address must equal the
        // intent's url exactly.
        Screens.await { page(walletApp) != null }
        assertEquals(web.getStringExtra("extra_url"), page(walletApp))
        // The benefits hub's wallet card now asks to finish the wallet; its button opens identity verification.
        main.findViewById<View>(R.id.bottom_bar_home).performClick()
        main.findViewById<View>(R.id.plus_tab).performClick()
        Screens.await { shows("Alex Parent", main) }
        scrollTo("Finish setting up your wallet", main)
        tap("Complete your details to unlock your funds.", main)
        // Because this parent is already verified, the verification screen says so instead of
        // asking for a code.
        Screens.launch(startedForResult(main, "WalletVerificationFragment"))
        Screens.await { shows("Your identity is already verified.") }
    }

    @Test
    fun assessmentOpensFromTheIntroAndTheRetakeLinkOpensItAsARetake() {
        val main = signedIn()
        main.findViewById<View>(R.id.plus_tab).performClick()
        Screens.await { shadowOf(main).peekNextStartedActivity() != null }
        val intro = Screens.launch(shadowOf(main).nextStartedActivity)
        tap("Get started")
        // The intro loads the assessment into a WebView, and this first visit has no retake
        // parameter.
        Screens.await { page(intro) != null }
        assertEquals("https://www.app.example/health/assessment", page(intro))

        store.setHealthAssessment(email, 100)
        // After the store marks the assessment done, the app is started again and synced, so the
        // retake link finds it completed.
        Screens.fromLauncher()
        synced(completed = true)
        val retake = link("parenting://native-health/retake", "HealthAssessmentIntro")
        tap("Get started")
        Screens.await { page(retake) != null }
        assertEquals("https://www.app.example/health/assessment?retake=true", page(retake))
    }

    @Test
    fun healthLinksOpenProgramDetailsAboutAndEnrolledPrograms() {
        signedIn(assessment = 100)
        synced(completed = true)
        val details = link("parenting://native-health/program-detail/7", "HealthHolderActivity")
        Screens.await { page(details) != null }
        // substringBefore drops any query string, so only the scheme, host and path are compared.
        assertEquals("https://www.app.example/health/program-detail/7", page(details)!!.substringBefore('?'))

        val about = link("parenting://native-health/about", "HealthHolderActivity")
        Screens.await { page(about) != null }
        assertEquals("https://www.app.example/health/about", page(about)!!.substringBefore('?'))

        val enrolled = link("parenting://native-health/enrolled-programs", "HealthHolderActivity")
        // This link is checked by the type of the resumed fragment, not by a loaded url.
        Screens.await {
            (enrolled as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments
                .any { it is health.HealthAssessmentWelcomeFragment && it.isResumed }
        }
    }

    @Test
    fun employerSearchThenAFailedVerificationLeadsToSupport() {
        signedIn(assessment = 100)
        val insurer = "Prairie Health ${System.nanoTime()}"
        store.addInsurer("IL", insurer)
        val employer = "Acme Mills ${System.nanoTime()}"
        store.addEmployer(employer, "M1")
        val form = openPlanForm(insurer, "Employed")
        tap("Employer name")
        // The employer field starts a search screen for a result; Intent(searching) copies that
        // intent before it is launched.
        val searching = startedForResult(form, "SearchEmployerFragment")
        val search = Screens.launch(Intent(searching))
        // Walks the view tree depth first for the EditText whose hint equals the search hint
        // string.
        fun field(view: View): android.widget.EditText? =
            (view as? android.widget.EditText)?.takeIf { it.hint == search.getString(R.string.search_employer_hint) }
                ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { field(g.getChildAt(it)) } }
        Screens.await { field(search.window.decorView) != null }
        field(search.window.decorView)!!.setText("acme")
        val list = search.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.search_results)
        fun row(): android.widget.TextView? {
            // The list is measured and laid out at an exact 1080 by 1920 on every call so that new
            // results are bound into rows. The row whose name equals the employer is then
            // returned.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            return (0 until list.childCount).map { list.getChildAt(it).findViewById<android.widget.TextView>(R.id.result_name) }
                .firstOrNull { it.text.toString() == employer }
        }
        Screens.await { row() != null }
        row()!!.performClick()
        // Picking a row finishes the search screen, and its result is then handed to the form by
        // hand.
        assertTrue(search.isFinishing)
        shadowOf(form).receiveResult(searching, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        Screens.await { shows(employer) }
        tap("Save")
        Screens.await { shows("Member ID") }
        type("First name", "Alex")
        type("Last name", "Parent")
        type("Date of birth", "03/05/1990")
        type("Member ID", "M2")
        tap("I agree to the")
        tap("Submit")
        // The enrollment failed (the employer's plan holds no member M2): the dialog offers the next step.
        Screens.await { shows("CONFIRM") }
        tap("CONFIRM")
        Screens.await { shadowOf(form).peekNextStartedActivity() != null }
        // CONFIRM in the dialog queues the failure screen on the form.
        val failedIntent = shadowOf(form).nextStartedActivity
        assertEquals("HPEVerificationFailedFragment", tagOf(failedIntent))
        val failed = Screens.launch(failedIntent)
        Screens.await { shows("Contact support") }
        tap("Contact support")
        val support = shadowOf(failed).nextStartedActivity
        // lastRequest is cleared just before support is launched, so the assertion sees only what
        // this launch recorded.
        com.dordevan.helpshiftwrapper.HelpshiftWrapper.lastRequest = null
        Screens.launch(support)
        assertEquals("conversation", com.dordevan.helpshiftwrapper.HelpshiftWrapper.lastRequest?.screen)
    }

    @Test
    fun healthcareInfoLinkOpensTheHealthPlan() {
        Screens.signUp(email)
        store.setHealthProduct(email, 1)
        store.setHealthAssessment(email, 100)
        // This one is stored as a boolean, while the other user values in these tests are
        // integers.
        store.setUserValue(email, "1117", true)
        Screens.fromLauncher()
        synced(completed = true)
        // The eligibility flag must have synced before the link is followed.
        Screens.await { app.settings.isDoctorHospitalEligible }
        val info = link("parenting://healthcare-info", "HealthcareInfoFragment")
        // Idling lets the fragment build its views, so health_plan can be found.
        Screens.idle()
        info.findViewById<View>(R.id.health_plan).performClick()
        assertEquals("HPELandingPageFragment", tagOf(shadowOf(info).nextStartedActivity))
    }
}
