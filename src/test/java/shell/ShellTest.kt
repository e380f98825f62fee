package shell

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.parenting.R
import com.britezo.parenting.ui.activities.FragmentHolderActivity
import com.britezo.parenting.ui.activities.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import run.Screens
import stubserver.StandInServer

/** The main shell, logged in: the bottom tabs and the screens FragmentHolderActivity opens by tag. */
@RunWith(RobolectricTestRunner::class)
class ShellTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StandInServer.start()
        }
    }

    @After
    fun endProcess() = Screens.endProcess()

    private val context get() = ApplicationProvider.getApplicationContext<android.content.Context>()

    /** The fragment the activity shows under [tag], if it is added and visible. */
    private fun shown(activity: Activity, tag: String): Fragment? =
        (activity as FragmentActivity).supportFragmentManager.findFragmentByTag(tag)
            ?.takeIf { it.isAdded && !it.isHidden && !it.isDetached }

    @Test
    fun bottomTabsSwitchAndEachShowsItsScreen() {
        val main = Screens.signedIn() as MainActivity
        Screens.idle()
        assertTrue(fragments(main), shown(main, "TimelineFragment") is com.britezo.parenting.ui.timeline.TimelineFragment)
        // The Health tab (plus_tab) opens HealthAssessmentWelcomeFragment, which crashes on its own
        // uninjected presenter factory (the health area's): left out here.
        // The third tab is the community for a parent eligible for it (the settings sync tells), else articles.
        val community = com.britezo.parenting.application.ParentingApplication.instance.settings.isCommunityEligible
        for ((tab, tag) in listOf(
            R.id.bottom_bar_calendar_or_coaching to "CalendarFragment",
            R.id.coaching_tab to if (community) "CommunityHomeFragment" else "ArticlesFragment",
            R.id.more_tab to "MoreFragment",
            R.id.bottom_bar_home to "TimelineFragment",
        )) {
            main.findViewById<View>(tab).performClick()
            Screens.idle()
            val fragment = shown(main, tag)
            assertTrue("$tag after tapping its tab: " + fragments(main), fragment?.view != null)
            assertEquals(tab, main.findViewById<com.google.android.material.navigation.NavigationBarView>(
                R.id.bottom_nav_view).selectedItemId)
        }
        // Back on the Timeline tab, come back to from the others (its "+" menu closed), leaves the main screen.
        main.onBackPressedDispatcher.onBackPressed()
        Screens.idle()
        assertTrue(main.isFinishing)
    }

    /** The main screen after sign-up: the splash may start it only when the server's theme answer comes. */
    private fun fragments(activity: Activity) = (activity as FragmentActivity).supportFragmentManager.fragments
        .joinToString { "${it.tag}:${it.javaClass.simpleName}:added=${it.isAdded},hidden=${it.isHidden},view=${it.view != null}" }

    /** Every tag of both tag tables, through the launch intent the app's screens build. */
    @Test
    fun everyTagOpensItsScreen() {
        Screens.signedIn()
        val failures = mutableListOf<String>()
        for (tag in TAGS - BROKEN) {
            try {
                val holder = Screens.launch(BaseFragmentHolderActivity.createLaunchIntent(context, tag))
                assertTrue(holder is FragmentHolderActivity)
                if (shown(holder, tag)?.view == null) failures += "$tag: no view"
            } catch (e: Throwable) {
                failures += "$tag: $e ${e.stackTrace.take(4).joinToString(" < ")}"
            }
        }
        assertTrue(failures.joinToString("\n"), failures.isEmpty())
    }


    /** The started activities' intents, drained from the app's record. */
    private fun started(activity: Activity, into: MutableList<Intent>) {
        while (true) {
            val next = shadowOf(activity).nextStartedActivity
                ?: shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
                ?: return
            into.add(0, next) // the record gives the latest first
        }
    }

    /** Names a started intent as the shell routes it: Main/<tab tag>, Holder/<screen tag> or the class. */
    private fun name(intent: Intent): String = when (intent.component?.className) {
        MainActivity::class.java.name -> "Main/" + (intent.getStringExtra("extraTag") ?: "")
        FragmentHolderActivity::class.java.name -> "Holder/" + intent.getStringExtra("fragTag")
        null -> intent.action + " " + intent.data
        else -> intent.component!!.shortClassName.substringAfterLast('.')
    }

    /** Starts [intent] (a deep link or a share) and returns what the link screen started. */
    private fun route(intent: Intent): List<String> {
        val out = mutableListOf<Intent>()
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        while (shadowOf(app).nextStartedActivity != null) Unit // what earlier screens started
        linkScreen {
            val screen = Screens.launch(intent)
            Screens.await { started(screen, out); out.isNotEmpty() }
            Screens.idle()
            started(screen, out)
        }
        return out.map { name(it) }
    }

    /**
     * Runs [block] with Compose frames drawn only as the clock moves: the link screen's spinner
     * animates for ever, and frames that advance the clock themselves would never let the looper idle.
     */
    private fun <T> linkScreen(block: () -> T): T {
        ShadowChoreographer.setPaused(true)
        try {
            return block()
        } finally {
            ShadowChoreographer.setPaused(false)
        }
    }

    private fun link(uri: String) = route(Screens.startIntent(uri))

    /**
     * Lets the screens started before the test's step start what they start late (the splash routes
     * when the server answers its theme request) and forgets those, so they are not read as a route.
     */
    private fun settled() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        var quiet = 0
        while (quiet < 3) {
            Screens.idle(1)
            Thread.sleep(300)
            if (shadowOf(app).nextStartedActivity == null) quiet++ else quiet = 0
        }
    }

    @Test
    fun moreTabRowsOpenTheirScreens() {
        val main = Screens.signedIn() as MainActivity
        main.findViewById<View>(R.id.more_tab).performClick()
        Screens.idle()
        val list = shown(main, "MoreFragment")!!.requireView() as RecyclerView
        val opened = mutableMapOf<String, String>()
        for (i in 0 until list.adapter!!.itemCount) {
            list.scrollToPosition(i)
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            val row = list.findViewHolderForAdapterPosition(i)!!.itemView as TextView
            row.performClick()
            val out = mutableListOf<Intent>()
            started(main, out)
            if (out.isNotEmpty()) opened[row.text.toString().removeSuffix(" •")] = name(out.last())
        }
        // A parent-to-be (planning mode, as Screens.signUp signs up) has no milestone checklist row.
        val planning = (com.britezo.parenting.application.ParentingApplication.instance.settings
            as com.britezo.parenting.application.ParentingPreferences).isPlanningAppMode
        val expected = mapOf(
            "Videos" to "Holder/VideosFragment",
            "Milestone checklist" to if (planning) null else "Holder/MilestoneChecklist",
            "Community" to "Holder/CommunityHomeFragment",
            "Profile" to "Holder/ProfileFragment",
            "Settings" to "Holder/SettingsFragment",
            "Technical support" to "HelpshiftHolderActivity",
        )
        for ((row, screen) in expected) {
            assertEquals("row $row of $opened", screen, opened.entries.firstOrNull { it.key.equals(row, true) }?.value)
        }
        // The screen a row names opens.
        val holder = Screens.launch(BaseFragmentHolderActivity.createLaunchIntent(main, "SettingsFragment"))
        assertTrue(shown(holder, "SettingsFragment")?.view != null)
    }

    @Test
    fun loggedOutLinksLeadToLogInOrTheInvitation() {
        Screens.follow(Screens.startIntent(null))
        assertEquals(listOf("LogInActivity"), link("parenting://timeline"))
        assertEquals(listOf("InvitationActivity"), link("parenting://invite-code"))
        val screen = linkScreen { Screens.launch(Screens.startIntent("parenting://timeline?c=CODE1")) }
        val login = shadowOf(screen).nextStartedActivity
        assertEquals("CODE1", login.getStringExtra("deep_link_auth_code"))
    }

    /** The invitation link, logged out, opens the invitation screen with the link's code in its field. */
    @Test
    fun invitationLinkPutsItsCodeInTheField() {
        Screens.follow(Screens.startIntent(null))
        linkScreen {
            val invitation = Screens.follow(Screens.startIntent("parenting://view-invite?invite_code=FAMILY42"))
            assertTrue(invitation is com.britezo.parenting.ui.onboarding.InvitationActivity)
            Screens.await(10) { Screens.nodes(invitation).any { it.config.getOrNull(SemanticsProperties.EditableText)?.text == "FAMILY42" } }
        }
    }

    /**
     * The main screen opened with no tab named (the articles link's bottom screen; the profile after
     * a settings sync and email verification start the same home intent): it is created when the
     * user comes back to it, shows the timeline, and back leaves it.
     */
    @Test
    fun mainScreenWithNoTabOpensAndGoesBack() {
        Screens.signedIn()
        settled()
        val out = mutableListOf<Intent>()
        linkScreen {
            val screen = Screens.launch(Screens.startIntent("parenting://articles"))
            Screens.await { started(screen, out); out.isNotEmpty() }
        }
        assertEquals("Main/", name(out.first()))
        val home = Screens.launch(out.first())
        assertTrue(fragments(home), shown(home, "TimelineFragment")?.view != null)
        (home as MainActivity).onBackPressedDispatcher.onBackPressed()
        Screens.idle()
        assertTrue(home.isFinishing)
    }

    @Test
    fun loggedInLinksRouteToTheirScreens() {
        Screens.signedIn()
        settled()
        val planning = com.britezo.parenting.application.ParentingApplication.instance.settings.let {
            (it as com.britezo.parenting.application.ParentingPreferences).isPlanningAppMode
        }
        assertEquals(listOf("Main/TimelineFragment"), link("parenting://timeline"))
        assertEquals(listOf("Main/MoreFragment", "Holder/ProfileFragment"), link("parenting://profile"))
        assertEquals(listOf("Main/MoreFragment", "Holder/SettingsFragment"), link("parenting://settings"))
        assertEquals(listOf("Main/MoreFragment", "Holder/SettingsFragment", "Holder/EmailSettingsFragment"),
            link("parenting://settings/email"))
        assertEquals(listOf("Main/MoreFragment", "Holder/NotificationsFeedFragment"), link("parenting://notifications"))
        assertEquals(listOf(if (planning) "Main/TimelineFragment" else "Main/CalendarFragment"),
            link("parenting://calendar?date=2024-05-01"))
        assertEquals(listOf(if (planning) "Main/TimelineFragment" else "Holder/AddEntryFragment"),
            link("parenting://add-photo"))
        // An in-app page opens over the timeline.
        assertEquals(listOf("Main/TimelineFragment", "Holder/WebViewFragment"),
            link("parenting://webview?url=parenting%3A%2F%2Fhelp"))
        // A host the app does not know opens the timeline.
        assertEquals(listOf("Main/TimelineFragment"), link("parenting://no-such-screen"))
    }

    /**
     * An image shared into the app (as the system delivers it) shows in a new entry's form, which
     * is saved with the photo uploaded to S3, and the entry shows on the timeline with its photo.
     * Native graphics: the form adds the image to the gallery and the timeline decodes it.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun anImageSharedIntoTheAppIsSavedAsAnEntryAndShowsOnTheTimeline() {
        run.Steps.addChildFromProfile(Screens.signedIn(), "Sam")
        run.Steps.launchAgain()
        settled()
        val image = run.Steps.shareImageAsEntry("Sam", "At the beach")

        // Uploaded: the entry's photo address names the object S3 holds.
        val rest = com.britezo.parenting.application.ParentingApplication.instance.parentingRestService
        val address = kotlinx.coroutines.runBlocking {
            val child = rest.getLatestValueCoroutine("1063").body()!![0].data.first { it.subtype == 229 }.childId
            rest.getLogPageData(child, "531").flatMap { it.data }.single { it.name == "6" }.value.toString()
        }
        assertTrue(address, stubserver.AwsStandIn.`object`(address.removePrefix("https://s3.amazonaws.com/"))
            ?.contentEquals(image.readBytes()) == true)
        // The timeline, opened again, shows the entry and its photo, loaded from that address.
        val timeline = run.Steps.launchAgain()
        val cards = timeline.findViewById<RecyclerView>(R.id.timeline_recycler_view)
        val images = coil.Coil.imageLoader(context).memoryCache!!
        Screens.await {
            cards.scrollToPosition(1)
            Screens.nodes(timeline)
            "At the beach" in Screens.texts(timeline) && images.keys.any { it.key == address }
        }
    }

    @Test
    fun workersStartedByTheMainScreenRunAgainstTheServer() {
        Screens.networkUp()
        Screens.signedIn()
        val work = androidx.work.WorkManager.getInstance(context)
        try {
            Screens.await(20) {
                work.getWorkInfosForUniqueWork("BaseSettingsWorker").get()
                    .any { it.state == androidx.work.WorkInfo.State.SUCCEEDED }
            }
        } catch (e: IllegalStateException) {
            throw AssertionError("settings sync: " + work.getWorkInfosForUniqueWork("BaseSettingsWorker").get() +
                " weekly: " + work.getWorkInfosForUniqueWork("WeeklyRefreshWorker").get(), e)
        }
        Screens.await(20) {
            context.getSharedPreferences("user_preferences", 0).getBoolean("hasUserToChildRelationships", false)
        }
    }

    @Test
    fun interstitialScreensShowTheirContent() {
        Screens.signedIn()
        for (screen in listOf(
            com.britezo.ovia.ui.activity.EmailVerificationInterstitialActivity::class.java,
            com.britezo.ovia.ui.activity.compliance.labcorpondemand.LabcorpOnDemandPersonalizationConsentActivity::class.java,
        )) {
            val activity = Screens.launch(Intent(context, screen))
            assertTrue(screen.simpleName, Screens.texts(activity).isNotEmpty())
        }
    }

    /**
     * A parent in Virginia without the general data processing consent is asked over the timeline
     * (its interstitials); accepting it is stored on the server and on the device.
     */
    @Test
    fun generalConsentIsAskedOverTheTimelineAndStored() {
        val email = "parent${System.nanoTime()}@example.com"
        Screens.networkUp()
        Screens.signUp(email)
        // What the backend holds: the parent's US state, and no general data processing consent.
        StandInServer.store().setUserValue(email, "47", "VA")
        StandInServer.store().setUserValue(email, "326", 0)
        val settings = com.britezo.parenting.application.ParentingApplication.instance.settings
        // The settings sync (as the main screen starts it) brings the state; the timeline asks when the app opens.
        com.britezo.ovia.services.BaseSettingsWorker.enqueue(context, 2)
        Screens.await(20) { settings.userUsState == "VA" }
        val opened = mutableListOf<Intent>()
        val main = Screens.fromLauncher() // follows what the main screen starts, if it comes soon
        val consent = main as? com.britezo.ovia.ui.activity.compliance.GeneralDataProcessingConsentInterstitialActivity
            ?: run {
                Screens.await(20) { started(main, opened); opened.any(::isConsent) }
                Screens.launch(opened.first(::isConsent))
            }
        assertTrue(Screens.texts(consent).toString(), Screens.texts(consent).contains("Continue"))
        // The sync the main screen started ends first (else its older answer could overwrite the consent).
        val work = androidx.work.WorkManager.getInstance(context)
        Screens.await(20) { work.getWorkInfosForUniqueWork("BaseSettingsWorker").get().all { it.state.isFinished } }
        // Continue with the box unticked shows the field's own error, and the screen stays.
        assertTrue("Please agree to continue." !in Screens.texts(consent))
        tapNode(consent) { node -> node.config.getOrNull(SemanticsProperties.Text)
            .orEmpty().any { it.text == "Continue" } }
        assertTrue(Screens.texts(consent).toString(), "Please agree to continue." in Screens.texts(consent))
        assertTrue(!consent.isFinishing)
        tapNode(consent) { it.config.contains(SemanticsProperties.ToggleableState) }
        tapNode(consent) { node -> node.config.getOrNull(SemanticsProperties.Text)
            .orEmpty().any { it.text == "Continue" } }
        Screens.await(20) { consent.isFinishing }
        assertEquals(1L, StandInServer.store().userValue(email, "326"))
        assertTrue(settings.isGeneralConsentGiven)
    }

    /**
     * Settings → Licenses lists the app's dependencies (those pom.xml holds), each with its
     * version, under the general Apache licence entry.
     */
    @Test
    fun licensesListTheAppsDependencies() {
        val main = Screens.signedIn() as MainActivity
        main.findViewById<View>(R.id.more_tab).performClick()
        Screens.idle()
        val list = shown(main, "MoreFragment")!!.requireView() as RecyclerView
        for (i in 0 until list.adapter!!.itemCount) {
            list.scrollToPosition(i)
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            val row = list.findViewHolderForAdapterPosition(i)!!.itemView as TextView
            if (row.text.startsWith("Settings")) row.performClick()
        }
        val out = mutableListOf<Intent>()
        started(main, out)
        val hub = Screens.launch(out.last())
        Screens.await { Screens.texts(hub).contains("Licenses") }
        tapNode(hub) { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "Licenses" } }
        out.clear()
        started(hub, out)
        val licenses = Screens.launch(out.single())
        // The first of the app's own dependencies in pom.xml (test and provided ones aside).
        val pom = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(java.io.File("pom.xml"))
        val project = pom.documentElement.childNodes
        val deps = (0 until project.length).map { project.item(it) }.first { it.nodeName == "dependencies" } as org.w3c.dom.Element
        val first = (0 until deps.getElementsByTagName("dependency").length)
            .map { deps.getElementsByTagName("dependency").item(it) as org.w3c.dom.Element }
            .first { it.getElementsByTagName("scope").length == 0 }
        fun tag(name: String) = first.getElementsByTagName(name).item(0).textContent
        val texts = Screens.texts(licenses)
        assertTrue(texts.toString(), texts.containsAll(listOf("Apache license",
            tag("groupId") + ":" + tag("artifactId"), tag("version"))))
    }

    private fun isConsent(intent: Intent) = intent.component?.className ==
        com.britezo.ovia.ui.activity.compliance.GeneralDataProcessingConsentInterstitialActivity::class.java.name

    /** Taps the first Compose node that [matches], or the nearest clickable node holding it. */
    private fun tapNode(activity: Activity, matches: (SemanticsNode) -> Boolean) {
        var node: SemanticsNode? = Screens.nodes(activity).first(matches)
        while (node != null && !node.config.contains(SemanticsActions.OnClick)) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        Screens.idle()
    }

    /**
     * The home-screen log widget: placed on the home screen, its configure screen asks which child
     * (the parent has two), the widget then shows that child, and its button opens the child's log page.
     */
    @Test
    fun logWidgetIsConfiguredForAChildAndOpensItsLogPage() {
        Screens.signUp("parent${System.nanoTime()}@example.com")
        addChild("Robin")
        val sam = addChild("Sam")
        val manager = android.appwidget.AppWidgetManager.getInstance(context)
        val widget = shadowOf(manager).createWidget(
            com.britezo.parenting.widget.ParentingLogPageWidget::class.java, R.layout.widget_log_page)
        // The launcher starts the configure activity the widget's provider info names.
        val configure = Screens.launch(Intent(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
            .setClassName(context, com.britezo.parenting.widget.ParentingLogPageWidgetConfigureActivity::class.java.name).putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID, widget))
        val picker = (configure as FragmentActivity).supportFragmentManager
            .findFragmentByTag("ChildrenListDialog") as androidx.fragment.app.DialogFragment
        val list = (picker.dialog as androidx.appcompat.app.AlertDialog).listView
        val index = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == "Sam" }
        list.performItemClick(list.adapter.getView(index, null, list), index, index.toLong())
        Screens.idle()
        configure.findViewById<View>(R.id.widget_add).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(configure).resultCode)
        val views = shadowOf(manager).getViewFor(widget)
        assertEquals("Sam", views.findViewById<TextView>(R.id.widget_child_name).text.toString())
        started(configure, mutableListOf()) // what the sign-up started
        views.findViewById<View>(R.id.widget_log).performClick()
        Screens.idle()
        assertEquals(sam, com.britezo.parenting.application.ParentingApplication.instance.config.selectedChildId)
        val out = mutableListOf<Intent>()
        started(configure, out)
        assertEquals(listOf("Holder/ParentingLogPageFragment"), out.map(::name))
        // The log page opens on the widget's child (its child spinner shows only the chosen one).
        val page = Screens.launch(out.single())
        Screens.await { Screens.texts(page).contains("Sam") }
        assertTrue(Screens.texts(page).toString(), "Robin" !in Screens.texts(page))
    }

    /**
     * Adds a child to the family through the app's own REST calls, as its add-children screen does
     * (a new child id from latest_snapshot, then the child's values, its photo's address among them),
     * and stores the family in the app's database as the settings sync does.
     */
    private fun addChild(name: String): Int = kotlinx.coroutines.runBlocking {
        val rest = com.britezo.parenting.application.ParentingApplication.instance.parentingRestService
        val id = rest.fetchLatestSnapshotAsync().body()!![0].data[0].intValue
        val child = app.update.ChildUpdate(name, 1, 1, "2025-06-01", false, 0,
            "https://s3.amazonaws.com/example-bucket/user_images/$name.jpg")
        child.setChildId(id)
        assertTrue(rest.updateChildData(id, child).isSuccess)
        database.ParentingDatabase.getInstance().storeChildren(rest.getLatestValueCoroutine("1063").body()!![0].data)
        id
    }

    @Test
    fun pushMessageIsShownAndOpensItsLink() {
        Screens.signedIn()
        settled()
        val service = context.packageManager.queryIntentServices(
            Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.packageName), 0).single()
        assertEquals(com.britezo.ovia.services.fcm.OviaFirebaseMessagingService::class.java.name, service.serviceInfo.name)
        val push = org.robolectric.Robolectric.buildService(
            com.britezo.ovia.services.fcm.OviaFirebaseMessagingService::class.java).create().get()
        push.onMessageReceived(com.google.firebase.messaging.RemoteMessage.Builder("app")
            .addData("title", "Milestone").addData("message", "Time to log").addData("deeplink", "parenting://notifications")
            .build())
        val shown = shadowOf(context.getSystemService(android.app.NotificationManager::class.java)).allNotifications.single()
        assertEquals("Time to log", shadowOf(shown).contentText)
        val open = shadowOf(shown.contentIntent).savedIntent
        assertEquals(listOf("Main/MoreFragment", "Holder/NotificationsFeedFragment"), route(open))
    }

    /**
     * Tags whose screens can't open on their own: the screen needs the arguments its callers always
     * give (WebView, FullScreenTextInput, SearchLogData, InvitePerson, ArticlesByCategory); the first
     * commit gives the customize screen no view, and the component no review periods for the launch
     * tracker.
     */
    private val BROKEN = setOf(
        "WebViewFragment", "FullScreenTextInputFragment", "SearchLogDataFragment", "InvitePersonFragment",
        "ArticlesByCategoryFragment", "CustomizeLogPageFragment", "AppLaunchTrackerFragment",
    )

    private val TAGS = listOf(
        // BaseFragmentHolderActivity
        "WebViewFragment", "ArticlesByCategoryFragment", "DebugInterstitialsFragment", "SentrySettingsFragment",
        "AppLaunchTrackerFragment", "DebugMoreFragment", "CustomizeLogPageFragment", "FullScreenTextInputFragment",
        "OviaArticleSearchFragment", "SearchLogDataFragment", "DebugMaterial3PreviewsFragment", "StartWeekOnFragment",
        "DebugHelpshiftIssueFieldsFragment", "AppInfoFragment",
        // FragmentHolderActivity
        "ParentingLogPageFragment", "AddEntryFragment", "ChecklistFragment", "AddMilestoneFragment",
        "MilestoneChecklist", "HealthAssessmentIntro", "ArticlesFragment", "EntryDetailsFragment",
        "EmailIdentityVerificationFragment", "SecureAccessFragment", "FeatureToggleFragment", "ChangePasswordFragment",
        "DeleteAccountFragment", "EmailSettingsFragment", "PushNotificationsFragment", "SettingsFragment",
        "VideosFragment", "AboutOviaHealthFragment", "ProfileFragment", "PersonalInfoFragment",
        "WalletEnrollmentFragment", "WalletVerificationFragment", "DoctorProviderFragment", "YourPrivacyFragment",
        "UnitsFragment", "SettingsAddChildrenFragment", "InvitePersonFragment", "QuestionFragment",
        "CommunityHomeFragment", "CommunitySearchFragment", "CommunityAudienceFragment",
        "CommunityWriteQuestionFragment", "HealthFragment", "HealthPlanFragment", "HealthConditionsFragment",
        "ChildProfileFragment", "ChildPersonalInfoFragment", "ChildAdminProfileFragment", "HealthcareInfoFragment",
        "MyOviaPlusFragment", "ChildHealthConditionsFragment", "HealthPathwaysFragment", "NewLogPageFragment",
        "ProgramDetailsFragment", "SearchHospitalFragment", "NotificationsFeedFragment",
        "HPEVerificationFailedFragment", "SearchEmployerFragment", "HPELandingPageFragment",
    )
}
