package timeline

import android.app.Activity
import com.britezo.parenting.ui.activities.MainActivity
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.britezo.parenting.R
import app.update.ChildUpdate
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.parenting.application.ParentingApplication
import com.britezo.parenting.ui.fragments.addentry.AddEntryFragment
import com.britezo.parenting.ui.fragments.entrydetails.EntryDetailsFragment
import com.britezo.parenting.ui.fragments.addentry.uimodel.AddEntryUiModel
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
import org.robolectric.shadows.ShadowDialog
import run.Screens
import run.Steps
import org.robolectric.annotation.GraphicsMode
import stubserver.StandInServer
import java.time.LocalDateTime

/** The family timeline: entries the parent adds through the app's screens show on it. */
@RunWith(RobolectricTestRunner::class)
class TimelineTest {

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
    fun aSpecialMomentAddedOnItsScreenShowsOnTheTimeline() {
        val main = Screens.signedIn()
        val childId = addChild("Sam")

        val add = Screens.launch(BaseFragmentHolderActivity.createLaunchIntent(main, "AddEntryFragment",
            AddEntryFragment.createBundle(AddEntryUiModel.ofDateAndChildId(LocalDateTime.now(), childId))))
        type(add, "Title", "First smile")
        type(add, "Description", "At breakfast")
        tap(add, "Save")
        Screens.await { add.isFinishing }

        awaitOnTimeline(main, "First smile", "At breakfast")
    }

    /**
     * Opens the main screen again (the timeline reloads) and waits until its cards show [texts].
     * The header fills the screen: the cards follow it, as the parent scrolls down to them.
     */
    private fun awaitOnTimeline(main: Activity, vararg texts: String) {
        val timeline = openTimeline(main)
        val cards = timeline.findViewById<RecyclerView>(R.id.timeline_recycler_view)
        Screens.await {
            cards.scrollToPosition(1)
            Screens.texts(timeline).containsAll(texts.toList())
        }
    }

    /** The main screen again, with the intent the splash opens it with (the timeline reloads). */
    private fun openTimeline(main: Activity) = Screens.launch(MainActivity.createIntent(main, "TimelineFragment",
        com.britezo.ovia.timeline.ui.TimelineFragment.createEntryPointArgs(1)))

    @Test
    fun theCalendarTabShowsTheDaysEntriesAndATappedDayOpensItsLogPage() {
        var main = Screens.signedIn()
        for (name in listOf("Sam", "Alex")) main = Steps.addChildFromProfile(main, name)?.let(Screens::launch) ?: main
        // Moments on the 3rd (Sam) and the 8th (Alex) of this month, added on the calendar; early
        // in a month, on days before today (a future day opens no log page) or Sam's after it.
        val today = java.time.LocalDate.now()
        val alexDay = minOf(8, today.dayOfMonth)
        val samDay = if (alexDay > 3) 3 else if (alexDay > 1) 1 else 2
        tapText(main, "Calendar")
        addMoment(main, samDay, "Sam", "First bath")
        addMoment(main, alexDay, "Alex", "First tooth")
        main = Steps.launchAgain()
        tapText(main, "Calendar")
        Screens.await { main.findViewById<View>(R.id.calendar) != null }
        val calendar = main.findViewById<ViewGroup>(R.id.calendar)
        // A day with a special moment carries the notes icon (material-calendarview 1.4.3 gives a
        // day no spoken description); every day the legend's "No data" bar under it.
        fun <T> spansOf(day: Int, type: Class<T>) = ((calendarDay(calendar, day) as TextView).text as? android.text.Spanned)
            ?.let { it.getSpans(0, it.length, type).toList() }.orEmpty()
        fun marked() = setOf(samDay, alexDay).filter { spansOf(it, spans.DrawableSpan::class.java).isNotEmpty() }
        Screens.await { marked().toSet() == setOf(samDay, alexDay) }
        assertTrue(spansOf((1..28).first { it != samDay && it != alexDay }, spans.DataBarSpan::class.java).isNotEmpty())

        // The toolbar's child filter: Alex leaves Alex's day.
        val filter = main.findViewById<android.widget.Spinner>(R.id.tb_spinner)
        fun alexAt() = (0 until (filter.adapter?.count ?: 0)).firstOrNull { (filter.adapter.getItem(it) as childfilter.ChildFilterItem).name == "Alex" }
        Screens.await { alexAt() != null }
        filter.setSelection(alexAt()!!)
        Screens.await { marked() == listOf(alexDay) }
        // Alex's day tapped: its entry follows the month, and the day's log page opens.
        generateSequence { shadowOf(main).nextStartedActivity }.count()
        calendarDay(calendar, alexDay).performClick()
        Screens.await {
            main.findViewById<RecyclerView>(R.id.recycler)?.scrollToPosition(1)
            Screens.texts(main).let { "First tooth" in it && "First bath" !in it }
        }
        val logPage = generateSequence { shadowOf(main).nextStartedActivity }.first { it.getStringExtra("fragTag") == "ParentingLogPageFragment" }
        val date = logPage.getBundleExtra("arguments")!!.getLong("log_page_date")
        assertEquals(today.withDayOfMonth(alexDay), java.time.Instant.ofEpochMilli(date).atZone(java.time.ZoneId.systemDefault()).toLocalDate())
    }

    /** The day [day] of the month the calendar shows (not of the pages beside it). */
    private fun calendarDay(calendar: View, day: Int) =
        views(calendar).first { it is TextView && it.text.toString() == "$day" && it.getGlobalVisibleRect(android.graphics.Rect()) }

    /**
     * Adds a special moment titled [title] for [child] on [day] of the month the calendar tab
     * shows: the day tapped, then the plus button's "Add a special moment", as the parent does.
     */
    private fun addMoment(main: Activity, day: Int, child: String, title: String) {
        Screens.await { main.findViewById<ViewGroup>(R.id.calendar)?.let { calendar -> views(calendar).any { it is TextView && it.text.toString() == "$day" } } == true }
        calendarDay(main.findViewById(R.id.calendar), day).performClick()
        Screens.idle()
        // The plus button shows again once the month has loaded.
        fun plus() = views(main.window.decorView).firstOrNull { it is com.google.android.material.floatingactionbutton.FloatingActionButton && it.isShown }
        Screens.await { plus() != null }
        plus()!!.performClick()
        Steps.tapMenuItem(main.getString(R.string.add_a_special_moment))
        val add = Screens.launch(Steps.started(main, "AddEntryFragment"))
        Screens.await { child in Screens.texts(add) }
        tap(add, child)
        type(add, "Title", title)
        tap(add, "Save")
        Screens.await { add.isFinishing }
    }

    /** [root] and the visible views under it. */
    private fun views(root: View): List<View> = if (root.visibility != View.VISIBLE) emptyList()
        else listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    @Test
    fun aCommentAddedOnAnEntrysDetailsIsShownWhenTheyOpenAgain() {
        val main = Screens.signedIn()
        val childId = addChild("Sam")
        val open = storedEntryDetails(main, childId, "531", mapOf("21" to "First steps"))

        var details = Screens.launch(open)
        Screens.await { "First steps" in Screens.texts(details) }
        type(details, "Add comment", "So cute")
        tap(details, "Add comment")
        // Saved: the comment is listed under the entry.
        Screens.await { Screens.nodes(details).any { node -> node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == "So cute" } == true } }

        details.finish()
        details = Screens.launch(open)
        Screens.await { "So cute" in Screens.texts(details) }
    }

    /** Native graphics: the entry's form adds the shared photo to the gallery. */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun anEntryIsFavoritedItsCommentDeletedAndTheEntryDeletedFromItsDetails() {
        Steps.addChildFromProfile(Screens.signedIn(), "Sam")
        Steps.launchAgain()
        Steps.shareImageAsEntry("Sam", "First ride")
        val childId = familyChild("Sam")
        val details = entryFromTimeline("First ride")
        fun shows(text: String) = Screens.nodes(details).any { node -> node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
        val both = listOf("Helmet was on", "Grandpa filmed it")
        for (comment in both) {
            type(details, "Add comment", comment)
            tap(details, "Add comment")
            // The comments follow the photo, below the screen: scrolled to, as the parent does.
            Screens.await { Screens.nodes(details).firstOrNull { SemanticsActions.ScrollBy in it.config }?.config?.get(SemanticsActions.ScrollBy)?.action?.invoke(0f, 3000f); shows(comment) }
            // A comment is stored under the clock's second, and a parent takes more than one
            // between two comments (the idle test clock doesn't move the real one).
            Thread.sleep(1100)
        }
        assertTrue(shows(both[0]))
        // A comment's trash button removes it from the list and the server; the other stays.
        tap(details, details.getString(R.string.delete_comment))
        Screens.await { both.count { shows(it) } == 1 && stored(childId, "4001").count { it.value in both } == 1 }

        tap(details, "Favorite")
        // The favourite shows among the entry's activities (its reload has landed) before Delete:
        // a reload landing after the delete would replace its result and the details stay open.
        Screens.await { stored(childId, "4000").isNotEmpty() && !shows(details.getString(R.string.message_empty_comments_favorites)) }
        // Delete, confirmed: the entry is gone and the details close.
        val before = ShadowDialog.getLatestDialog()
        tap(details, "Delete")
        Screens.await { ShadowDialog.getLatestDialog().let { it != null && it !== before && it.isShowing } }
        Screens.idle()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        Screens.await { details.isFinishing && stored(childId, "531").isEmpty() }
        // Gone from the timeline the app opens with next (its cards follow the header).
        val again = Steps.launchAgain()
        Screens.idle(5)
        again.findViewById<RecyclerView>(R.id.timeline_recycler_view).scrollToPosition(1)
        Screens.idle(0)
        assertTrue("First ride" !in Screens.texts(again))
    }

    @Test
    fun anEntryDeletedFromItsDetailsReturnsAResultWithoutTheBackPressExtras() {
        val main = Screens.signedIn()
        val childId = addChild("Sam")
        val details = Screens.launch(storedEntryDetails(main, childId, "531", mapOf("21" to "First steps")))
        Screens.await { "First steps" in Screens.texts(details) }
        val before = ShadowDialog.getLatestDialog()
        tap(details, "Delete")
        Screens.await { ShadowDialog.getLatestDialog().let { it != null && it !== before && it.isShowing } }
        Screens.idle()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        Screens.await { details.isFinishing }
        // A delete's result is RESULT_OK alone; a plain back adds the favourite and comment state.
        assertEquals(Activity.RESULT_OK, shadowOf(details).resultCode)
        assertEquals(null, shadowOf(details).resultIntent?.extras)
    }

    @Test
    fun aCommentDeletedWhileTheCommentsAreScrolledAwayLeavesTheDetailsOpen() {
        val main = Screens.signedIn()
        val childId = addChild("Sam")
        val time = storeEntry(childId, "531", mapOf("21" to "First steps"))
        // Twenty comments of the parent's on the entry, a second apart, stored as the details store one.
        val start = LocalDateTime.now().withNano(0).minusMinutes(1)
        for (i in 1..20) {
            val comment = UpdatableBuilder.Builder(start.plusSeconds(i.toLong()))
                .addTimestampMappedProperty("4001", mapOf("13" to 531, "14" to -1, "17" to time, "5" to "Comment $i"), true).build()
            assertTrue(runBlocking { ParentingApplication.instance.parentingRestService.updateChildData(childId, comment) }.isSuccess)
        }
        val details = Screens.launch(BaseFragmentHolderActivity.createIntent(main, "EntryDetailsFragment",
            EntryDetailsFragment.createArguments(531, childId, time)))
        val label = details.getString(R.string.delete_comment)
        Screens.await { Screens.nodes(details).any { label in it.texts() } }
        // The first comment's trash tapped (the newest is listed first), and the list scrolled to its
        // last row (22: the entry and two spacers come first) before the server answers: the
        // comment after it is no longer on the screen.
        val nodes = Screens.nodes(details)
        val list = nodes.first { SemanticsActions.ScrollToIndex in it.config }
        nodes.first { SemanticsActions.OnClick in it.config && label in it.texts() }.config[SemanticsActions.OnClick].action?.invoke()
        list.config[SemanticsActions.ScrollToIndex].action?.invoke(22)
        Screens.await { stored(childId, "4001").count { it.value.toString().startsWith("Comment") } == 19 }
        Screens.idle()
        // The comment after it, scrolled back to, takes the focus.
        assertTrue(Screens.nodes(details).any { node -> node.config.getOrNull(SemanticsProperties.Focused) == true && "Comment 19" in node.texts() })
    }

    @Test
    fun backOnAnEntrysDetailsThatFailedToLoadClosesThem() {
        val email = "parent${System.nanoTime()}@example.com"
        val main = Screens.signedIn(email)
        val open = storedEntryDetails(main, addChild("Sam"), "531", mapOf("21" to "First steps"))
        // The entry fails to load: the details offer a retry, and the parent goes back instead.
        StandInServer.store().failOnce(email, "latest_value/1122")
        val details = Screens.launch(open)
        Screens.await { "Retry" in Screens.texts(details) }
        (details as androidx.activity.ComponentActivity).onBackPressedDispatcher.onBackPressed()
        Screens.idle()
        assertTrue(details.isFinishing)
    }

    /** Native graphics: the share draws the entry into a picture. */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun eachShareTapOnAnEntrysDetailsOpensTheShareSheetOnce() {
        val main = Screens.signedIn()
        val childId = addChild("Sam")
        val time = storeEntry(childId, "531", mapOf("21" to "First steps"))
        // The entry as a timeline card opens it, with a share action among its footer actions.
        val item = com.britezo.ovia.timeline.uimodel.TimelineUiModel(1,
            com.britezo.ovia.data.model.timeline.BackendFields(531, 0, time, time), childId = childId,
            bodyUiModel = com.britezo.ovia.timeline.uimodel.parts.BodyUiModel(text = "First steps"),
            footerUiModel = com.britezo.ovia.timeline.uimodel.parts.FooterUiModel(listOf(
                com.britezo.ovia.model.CardAction("Share", deeplink = "parenting://timeline-element/share"))))
        val details = Screens.launch(BaseFragmentHolderActivity.createIntent(main, "EntryDetailsFragment",
            EntryDetailsFragment.createItemArguments(item)))
        Screens.await { "First steps" in Screens.texts(details) }
        tap(details, "Share")
        tap(details, "Share")
        val sheets = generateSequence { shadowOf(details).nextStartedActivity }.count { it.action == android.content.Intent.ACTION_CHOOSER }
        assertEquals(2, sheets)
    }

    @Test
    fun aSpecialMomentEditedFromItsDetailsShowsItsNewTitleOnTheTimeline() {
        val main = Screens.signedIn()
        val childId = addChild("Sam")
        editFromDetails(main, childId, "First steps", "First steps outside")
        awaitOnTimeline(main, "First steps outside")
        // The entry itself changed: no copy under the old title stays.
        assertTrue(stored(childId, "531").none { it.value == "First steps" })
    }

    /** Stores a special moment titled [old], opens its details, taps Edit and saves it titled [new]. */
    private fun editFromDetails(main: Activity, childId: Int, old: String, new: String) {
        val details = Screens.launch(storedEntryDetails(main, childId, "531", mapOf("21" to old)))
        Screens.await { old in Screens.texts(details) }
        tap(details, "Edit")
        val edit = Screens.launch(shadowOf(details).nextStartedActivity)
        Screens.await { old in Screens.texts(edit) }
        type(edit, "Title", new)
        tap(edit, "Save")
        Screens.await { edit.isFinishing }
    }

    /**
     * Stores an entry of type [pid] with [fields] for the child now, as the add screens store one,
     * and returns the intent that opens its details as a timeline or calendar card does (the
     * entry's type, child and time).
     */
    private fun storedEntryDetails(main: Activity, childId: Int, pid: String, fields: Map<String, String>): android.content.Intent =
        BaseFragmentHolderActivity.createIntent(main, "EntryDetailsFragment", EntryDetailsFragment.createArguments(
            pid.toInt(), childId, storeEntry(childId, pid, fields)))

    /** A 40 x 30 picture in the app's files, named [name]. */
    private fun picture(main: Activity, name: String) = java.io.File(main.filesDir, name).also { file ->
        file.outputStream().use { android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
            .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Stores an entry of type [pid] with [fields] for the child now; returns its time as stored. */
    private fun storeEntry(childId: Int, pid: String, fields: Map<String, String>): String {
        val time = LocalDateTime.now().withNano(0)
        val entry = UpdatableBuilder.Builder(time).addTimestampMappedProperty(pid, fields, true).build()
        assertTrue(runBlocking { ParentingApplication.instance.parentingRestService.updateChildData(childId, entry) }.isSuccess)
        return time.format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
    }

    /** The child's values of property [pid] the server holds. */
    private fun stored(childId: Int, pid: String) =
        runBlocking { ParentingApplication.instance.parentingRestService.getLogPageData(childId, pid) }.flatMap { it.data }

    @Test
    fun aMilestoneCheckedOnTheChecklistStaysCheckedUntilUnchecked() {
        // The backend's catalog holds only this test's milestones (other tests add theirs to it).
        StandInServer.store().clear()
        StandInServer.store().addMilestone("First year", "0-3 months", "Motor", "Lifts head", "On the tummy")
        val smiles = StandInServer.store().addMilestone("First year", "0-3 months", "Social", "Smiles back", "At a face")
        // Two children added from the profile, then the app opened again from its launcher.
        var main = Screens.signedIn()
        for (name in listOf("Sam", "Alex")) main = Steps.addChildFromProfile(main, name)?.let { Screens.launch(it) } ?: main
        main = Steps.launchAgain()

        // More > Milestone checklist: the period opens to its milestones.
        Steps.tapMoreRow(main, main.getString(R.string.milestone_checklist))
        val checklist = Screens.launch(Steps.started(main, "MilestoneChecklist"))
        Screens.await { "0-3 months" in Screens.texts(checklist) }
        tapText(checklist, "0-3 months")
        assertTrue(Screens.texts(checklist).containsAll(listOf("Lifts head", "Smiles back")))

        // A milestone's details, tapped a moment later (the check is stored at the second of the tap).
        Thread.sleep(1100)
        tapText(checklist, "Smiles back")
        val request = shadowOf(checklist).nextStartedActivity
        val details = Screens.launch(request)
        // Its buttons slide in (back is ignored until they have); Complete asks which child.
        frames(1000)
        details.findViewById<View>(R.id.complete_btn).performClick()
        Screens.idle()
        val picker = (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).listView
        assertEquals(listOf("Sam", "Alex"), (0 until picker.adapter.count).map { picker.adapter.getItem(it).toString() })
        picker.performItemClick(null, 1, 1L)
        Screens.await { details.isFinishing }
        shadowOf(checklist).receiveResult(request, shadowOf(details).resultCode, shadowOf(details).resultIntent)

        // Checked for Alex; the check mark under it is the server's, the parent's own (its pencil shows).
        val alex = familyChild("Alex")
        Screens.await { checkMarks().map { it.id to it.childId } == listOf(smiles to alex) && checked(checklist, "Smiles back") }
        assertTrue(!checked(checklist, "Lifts head"))
        val rows = checklist.findViewById<RecyclerView>(R.id.recycler_view)
        // The parent scrolls down to it (the list's last row).
        fun mark() = rows.scrollToPosition(rows.adapter!!.itemCount - 1).let { (0 until rows.childCount) }.map { rows.getChildAt(it) }.firstOrNull { it.findViewById<View>(R.id.pencil)?.visibility == View.VISIBLE }
        Screens.await { mark() != null }

        // Search narrows the checklist to it, still checked; the search is closed again.
        search(checklist, "smiles")
        assertTrue("Smiles back" in Screens.texts(checklist) && "Lifts head" !in Screens.texts(checklist))
        assertTrue(checked(checklist, "Smiles back"))
        checklist.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.findItem(R.id.mn_search).collapseActionView()
        Screens.idle()

        // Uncheck: a long press on the check mark, confirmed; the server's check is gone.
        Screens.await { mark() != null }
        mark()!!.performLongClick()
        Screens.idle()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        Screens.await { checkMarks().isEmpty() && !checked(checklist, "Smiles back") }

        // The app opened again: the timeline header's milestone card opens the carousel.
        checklist.finish()
        val timeline = Steps.launchAgain()
        fun headerMilestone() = timeline.findViewById<TextView>(R.id.milestone_text)?.text?.toString()
        Screens.await { headerMilestone() in listOf("Lifts head", "Smiles back") }
        val upcoming = headerMilestone()!!
        timeline.findViewById<View>(R.id.milestone).performClick()
        Screens.idle()
        val carousel = Screens.launch(shadowOf(timeline).nextStartedActivity)
        Screens.await { upcoming in Screens.texts(carousel) }
    }

    /** Lets [millis] pass frame by frame (50 ms each), as an animation's frames come. */
    private fun frames(millis: Long) = repeat((millis / 50).toInt()) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
    }

    @Test
    fun aMilestoneCreatedFromTheChecklistSearchShowsOnTheTimeline() {
        val main = Screens.signedIn()
        addChild("Sam")
        val checklist = Screens.launch(BaseFragmentHolderActivity.createLaunchIntent(main, "MilestoneChecklist"))
        // No milestone of the checklist matches: the search offers to create it.
        search(checklist, "rolls over")
        Screens.await { checklist.findViewById<View>(R.id.btn_create_milestone) != null }
        checklist.findViewById<View>(R.id.btn_create_milestone).performClick()
        val add = Screens.launch(shadowOf(checklist).nextStartedActivity)
        Screens.await { "Rolls over" in Screens.texts(add) }
        tap(add, "Sam")
        type(add, "Description", "Back to tummy")
        tap(add, "Save")
        Screens.await { add.isFinishing }

        awaitOnTimeline(main, "Rolls over", "Back to tummy")
    }

    @Test
    fun theNotificationsFeedListsTheUsersNotificationsAndATapFollowsItsLink() {
        val email = "parent${System.nanoTime()}@example.com"
        val main = Screens.signedIn(email)
        StandInServer.store().addNotification(email, "Your weekly digest", "Five new articles", "parenting://settings")

        val feed = Screens.launch(BaseFragmentHolderActivity.createLaunchIntent(main, "NotificationsFeedFragment"))
        // The row reads as one: its title, subtitle, ...
        fun row() = Screens.nodes(feed).lastOrNull { node -> SemanticsActions.OnClick in node.config &&
            node.texts().any { it.startsWith("Your weekly digest, Five new articles") } }
        Screens.await { row() != null }
        row()!!.config[SemanticsActions.OnClick].action?.invoke()
        Screens.idle()
        // The link opens its screen through the app's deep link screen.
        val link = shadowOf(feed).nextStartedActivity
        assertEquals("parenting://settings", link.dataString)
        val router = Screens.launch(link)
        val started = mutableListOf<android.content.Intent>()
        Screens.await {
            generateSequence { shadowOf(router).nextStartedActivity }.forEach { started += it }
            started.any { it.getStringExtra("fragTag") == "SettingsFragment" }
        }
    }

    /** Native graphics: the form adds the shared image to the gallery, and the viewer decodes it. */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun anEntrysPhotoOpensFullScreenFromTheEntryOnTheTimeline() {
        Screens.networkUp()
        Steps.addChildFromProfile(Screens.signedIn(), "Sam")
        Steps.launchAgain()
        // The photo entry, saved as an image shared into the app is.
        Steps.shareImageAsEntry("Sam", "First bath", width = 40)
        val details = entryFromTimeline("First bath")

        val label = details.getString(R.string.uploaded_by_user)
        Screens.nodes(details).first { SemanticsActions.OnClick in it.config && label in it.texts() }
            .config[SemanticsActions.OnClick].action?.invoke()
        Screens.idle()
        val viewer = Screens.launch(opened(details, "com.britezo.ovia.ui.activity.OviaImageViewActivity"))
        // The photo fills the screen.
        val image = (viewer.findViewById<ViewGroup>(android.R.id.content)).getChildAt(0) as android.widget.ImageView
        Screens.await { image.drawable?.intrinsicWidth == 40 }
    }

    @Test
    fun anEntryFromTheTimelineWhoseLoadFailedShowsAfterRetry() {
        val email = "parent${System.nanoTime()}@example.com"
        Steps.addChildFromProfile(Screens.signedIn(email), "Sam")
        storeEntry(familyChild("Sam"), "531", mapOf("21" to "First steps"))
        // The entry's favourites and comments fail to load once: the details offer a retry.
        StandInServer.store().failOnce(email, "data_window")
        val details = entryFromTimeline("First steps", shown = "Retry")
        tap(details, "Retry")
        Screens.await { "First steps" in Screens.texts(details) }
    }

    @Test
    fun anEntrysVideoPlaysFullScreenFromTheEntryOnTheTimeline() {
        Steps.addChildFromProfile(Screens.signedIn(), "Sam")
        // A video entry as its upload leaves it on the server (the app's video upload is not in the build).
        val video = "https://videos.parentapp.example/first-steps.mp4"
        storeEntry(familyChild("Sam"), "531", mapOf("21" to "First steps", "36" to video))
        val details = entryFromTimeline("First steps")

        // The inline player's expand button opens the full-screen player on the entry's video.
        tap(details, details.getString(app.resources2.AppStrings.expand))
        val player = Screens.launch(opened(details, "com.britezo.ovia.ui.activity.OviaVideoActivity")) as com.britezo.ovia.ui.activity.OviaVideoActivity
        assertEquals(video, player.player!!.currentMediaItem!!.localConfiguration!!.uri.toString())
    }

    /** The screen of class [name] that [from] started (the record also holds what others started). */
    private fun opened(from: Activity, name: String) =
        generateSequence { shadowOf(from).nextStartedActivity }.first { it.component?.className == name }

    /** The id of the family's child named [name], as the server lists the family. */
    private fun familyChild(name: String) = runBlocking {
        ParentingApplication.instance.parentingRestService.getLatestValueCoroutine("1063").body()!![0].data
            .first { it.subtype == 229 && it.value == name }.childId
    }

    /**
     * A finger's tap on the Compose text [text] (the timeline's cards take taps as gestures, with no
     * click action): down and up at its centre, on the view that draws it.
     */
    private fun touch(activity: Activity, text: String) {
        fun roots(view: View): List<View> = (if (view is ViewRootForTest) listOf(view) else emptyList()) +
            if (view is ViewGroup) (0 until view.childCount).flatMap { roots(view.getChildAt(it)) } else emptyList()
        Screens.nodes(activity)
        val (root, node) = roots(activity.window.decorView).firstNotNullOf { root ->
            val all = mutableListOf<SemanticsNode>()
            fun walk(n: SemanticsNode) { all += n; n.children.forEach(::walk) }
            walk((root as ViewRootForTest).semanticsOwner.unmergedRootSemanticsNode)
            all.firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }?.let { root to it }
        }
        val at = node.boundsInRoot.center
        val time = android.os.SystemClock.uptimeMillis()
        for (action in listOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP)) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 50, action, at.x, at.y, 0))
            Screens.idle(0)
        }
        Screens.idle()
    }

    /**
     * Opens the app from its launcher and the details of the entry titled [title] from its card on
     * the timeline, once they show [shown].
     */
    private fun entryFromTimeline(title: String, shown: String = title): Activity {
        val timeline = Steps.launchAgain()
        val cards = timeline.findViewById<RecyclerView>(R.id.timeline_recycler_view)
        Screens.await {
            cards.scrollToPosition(1)
            title in Screens.texts(timeline)
        }
        touch(timeline, title)
        val open = generateSequence { shadowOf(timeline).nextStartedActivity }.first { it.getStringExtra("fragTag") == "EntryDetailsFragment" }
        return Screens.launch(open).also { details -> Screens.await { shown in Screens.texts(details) } }
    }

    /**
     * The texts of the timeline's rows under the header, as the parent scrolls down through them;
     * an alert's row (its pager alone) reads "alert".
     */
    private fun rowsShown(timeline: Activity): List<String> {
        val cards = timeline.findViewById<RecyclerView>(R.id.timeline_recycler_view)
        return (1 until (cards.adapter?.itemCount ?: 1)).flatMap {
            cards.scrollToPosition(it)
            Screens.idle(0)
            Screens.texts(timeline) + (0 until cards.childCount).map(cards::getChildAt)
                .filter { row -> row is ViewGroup && row.childCount == 1 && row.getChildAt(0) is ViewPager2 }.map { "alert" }
        }
    }

    /** Picks the child named [name] in the timeline toolbar's child filter. */
    private fun filterByChild(timeline: Activity, name: String) {
        val filter = timeline.findViewById<android.widget.Spinner>(R.id.tb_spinner)
        fun at() = (0 until (filter.adapter?.count ?: 0)).firstOrNull { (filter.adapter.getItem(it) as childfilter.ChildFilterItem).name == name }
        Screens.await { at() != null }
        filter.setSelection(at()!!)
        Screens.idle()
    }

    @Test
    fun theTimelineFilteredByAChildShowsOnlyThatChildsEntries() {
        val main = Screens.signedIn()
        val sam = addChild("Sam")
        val alex = addChild("Alex")
        storeEntry(sam, "531", mapOf("21" to "First bath"))
        storeEntry(alex, "531", mapOf("21" to "First tooth"))
        val timeline = openTimeline(main)
        Screens.await { rowsShown(timeline).containsAll(listOf("First bath", "First tooth")) }

        // The toolbar's child filter: Alex.
        filterByChild(timeline, "Alex")
        Screens.await { rowsShown(timeline).let { "First tooth" in it && "First bath" !in it } }
    }

    @Test
    fun anAlertAboveTheTimelineLeavesTheEntryShown() {
        val email = "parent${System.nanoTime()}@example.com"
        val main = Screens.signedIn(email)
        storeEntry(addChild("Sam"), "531", mapOf("21" to "First bath"))
        StandInServer.store().addAlert(email, "welcome")
        val timeline = openTimeline(main)
        Screens.await { rowsShown(timeline).containsAll(listOf("alert", "First bath")) }
    }

    @Test
    fun anAlertShowsAboveATimelineWithoutEntries() {
        val email = "parent${System.nanoTime()}@example.com"
        val main = Screens.signedIn(email)
        addChild("Sam")
        StandInServer.store().addAlert(email, "welcome")
        val timeline = openTimeline(main)
        Screens.await { rowsShown(timeline).containsAll(listOf("alert", timeline.getString(R.string.error_title))) }
    }

    @Test
    fun theTimelineBelowAnAlertFilteredByAChildShowsOnlyThatChildsEntries() {
        val email = "parent${System.nanoTime()}@example.com"
        val main = Screens.signedIn(email)
        val sam = addChild("Sam")
        storeEntry(addChild("Alex"), "531", mapOf("21" to "First tooth"))
        // Sam's entry is the newer (or, in the same second, the first child's): it leads the list.
        storeEntry(sam, "531", mapOf("21" to "First bath"))
        StandInServer.store().addAlert(email, "welcome")
        val timeline = openTimeline(main)
        Screens.await { rowsShown(timeline).containsAll(listOf("First bath", "First tooth")) }

        // The toolbar's child filter: Alex; the list under the alert holds Alex's entry alone.
        filterByChild(timeline, "Alex")
        Screens.await { rowsShown(timeline).let { "First tooth" in it && "First bath" !in it } }
    }

    @Test
    fun anUpcomingMilestoneCompletedInTheCarouselLeavesTheTimelineHeader() {
        // The backend's catalog holds only this test's milestone (other tests add theirs to it).
        StandInServer.store().clear()
        val main = Screens.signedIn()
        val childId = addChild("Sam")
        val follows = StandInServer.store().addMilestone("First year", "0-3 months", "Vision", "Follows a toy", "With the eyes")
        val timeline = Screens.launch(MainActivity.createIntent(main, "TimelineFragment",
            com.britezo.ovia.timeline.ui.TimelineFragment.createEntryPointArgs(1)))
        // The header's milestone card shows the child's upcoming milestone; a tap opens the carousel.
        fun headerMilestone() = timeline.findViewById<TextView>(R.id.milestone_text).text.toString()
        Screens.await { headerMilestone() == "Follows a toy" }
        timeline.findViewById<View>(R.id.milestone).performClick()
        Screens.idle()
        val request = shadowOf(timeline).nextStartedActivity
        val carousel = Screens.launch(request)
        Screens.await { Screens.texts(carousel).containsAll(listOf("Follows a toy", "With the eyes", "Sam")) }

        // Complete: stored as the child's check, the carousel closes and the header moves on.
        carousel.findViewById<View>(R.id.complete_btn).performClick()
        Screens.await { carousel.isFinishing }
        assertEquals(listOf(follows to childId), checkMarks().map { it.id to it.childId })
        shadowOf(timeline).receiveResult(request, shadowOf(carousel).resultCode, shadowOf(carousel).resultIntent)
        Screens.await { headerMilestone() == main.getString(R.string.view_checklist) }
    }

    /** Native graphics: the header decodes the photo it downloads from its address. */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun aFamilyCoverPhotoTakenFromTheTimelineHeaderShowsAgainOpensFullScreenAndIsRemoved() {
        val email = "parent${System.nanoTime()}@example.com"
        Screens.networkUp()
        Steps.addChildFromProfile(Screens.signedIn(email), "Sam")
        val timeline = Steps.launchAgain()
        Screens.await { timeline.findViewById<View>(R.id.empty_photo)?.isShown == true }

        chooseCoverAction(timeline, R.string.take_photo, R.id.empty_photo)
        // The camera writes its photo where the app asked it to (the file its FileProvider address
        // names in the cache folder: Robolectric's content streams can't open files) and answers OK.
        // (Robolectric's started-activity queue also holds what the sign-up and its restarts started.)
        val camera = generateSequence { shadowOf(timeline).nextStartedActivityForResult?.intent }
            .first { it.action == android.provider.MediaStore.ACTION_IMAGE_CAPTURE }
        val photo = picture(timeline, "camera.png").readBytes()
        val output = camera.getParcelableExtra<android.net.Uri>(android.provider.MediaStore.EXTRA_OUTPUT)!!
        java.io.File(timeline.cacheDir, output.lastPathSegment!!).writeBytes(photo)
        shadowOf(timeline).receiveResult(camera, Activity.RESULT_OK, android.content.Intent())

        // Uploaded to S3 and stored as the user's cover photo (212), at the address S3 holds it under.
        Screens.await { StandInServer.store().userValue(email, "212") != null }
        val address = StandInServer.store().userValue(email, "212").toString()
        assertTrue(address, stubserver.AwsStandIn.`object`(address.removePrefix("https://s3.amazonaws.com/"))?.contentEquals(photo) == true)

        // The app opened again: the header shows it, downloaded from its address.
        val again = Steps.launchAgain()
        Screens.await { (again.findViewById<View>(R.id.cover_photo)?.takeIf { it.isShown } as? android.widget.ImageView)?.drawable != null }
        // Its actions: view opens it full screen.
        chooseCoverAction(again, R.string.view_image)
        val viewer = Screens.launch(opened(again, "com.britezo.ovia.ui.activity.OviaImageViewActivity"))
        val image = (viewer.findViewById<ViewGroup>(android.R.id.content)).getChildAt(0) as android.widget.ImageView
        Screens.await { image.drawable?.intrinsicWidth == 40 }
        viewer.finish()

        // Delete removes it from the server; the header offers the upload again when the app opens next.
        chooseCoverAction(again, R.string.delete_image)
        Screens.await { StandInServer.store().userValue(email, "212") == null }
        val last = Steps.launchAgain()
        Screens.await { last.findViewById<View>(R.id.empty_photo)?.isShown == true && last.findViewById<View>(R.id.cover_photo)?.isShown != true }
    }

    @Test
    fun aCustomMilestoneEditedFromItsDetailsIsChangedInPlace() {
        val main = Screens.signedIn()
        val childId = addChild("Sam")
        // A custom milestone, as the checklist's create-milestone screen stores one (546).
        val details = Screens.launch(storedEntryDetails(main, childId, "546", mapOf("21" to "Rolls over", "15" to "Back to tummy")))
        Screens.await { "Rolls over" in Screens.texts(details) }
        tap(details, "Edit")
        val edit = Screens.launch(shadowOf(details).nextStartedActivity)
        Screens.await { "Back to tummy" in Screens.texts(edit) }
        type(edit, "Description", "Back to tummy and back")
        tap(edit, "Save")
        Screens.await { edit.isFinishing }

        // The milestone itself changed: no special moment and no catalog milestone was added.
        val values = stored(childId, "546").map { it.value }
        assertTrue(values.toString(), "Back to tummy and back" in values && "Back to tummy" !in values)
        assertTrue(stored(childId, "531").isEmpty() && stored(childId, "549").isEmpty())
    }

    /** Taps the timeline header's cover photo (or [tapped]) and picks [label] in its actions. */
    private fun chooseCoverAction(timeline: Activity, label: Int, tapped: Int = R.id.cover_photo) {
        timeline.findViewById<View>(tapped).performClick()
        Screens.idle()
        val actions = shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog())
        actions.clickOnItem(actions.items.indexOf(timeline.getString(label)))
        Screens.idle()
    }

    /** Types [query] into the checklist's search field in its toolbar. */
    private fun search(checklist: Activity, query: String) {
        val toolbar = checklist.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        Screens.await { toolbar.menu.findItem(R.id.mn_search) != null }
        val item = toolbar.menu.findItem(R.id.mn_search)
        item.expandActionView()
        (item.actionView as androidx.appcompat.widget.SearchView).setQuery(query, false)
        Screens.idle()
    }

    /** The check marks the server holds for the user's children. */
    private fun checkMarks() = runBlocking {
        ParentingApplication.instance.parentingRestService.getMilestoneChecklist().body()!!.childrenCheckMarks
    }

    /** Whether the checklist row of the milestone titled [title] shows its check mark. */
    private fun checked(activity: Activity, title: String): Boolean {
        val rows = activity.findViewById<RecyclerView>(R.id.recycler_view)
        return (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.description)?.text?.toString() == title }
            .findViewById<View>(R.id.check_mark).visibility == View.VISIBLE
    }

    /** Taps the view showing [text] (its nearest clickable parent), as a bottom tab is tapped. */
    private fun tapText(activity: Activity, text: String) {
        fun all(view: View): List<View> = if (view.visibility != View.VISIBLE) emptyList()
            else listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { all(view.getChildAt(it)) } else emptyList()
        all(activity.window.decorView).filter { it is TextView && it.text.toString() == text }
            .firstNotNullOf { label -> generateSequence(label) { it.parent as? View }.firstOrNull { it.isClickable } }
            .performClick()
        Screens.idle()
    }

    /**
     * Adds a child to the family through the app's own REST calls, as its add-children screen
     * does (a new child id from latest_snapshot, then the child's values under it), and stores the
     * family in the app's database as the settings sync does.
     */
    private fun addChild(name: String): Int = runBlocking {
        val rest = ParentingApplication.instance.parentingRestService
        val id = rest.fetchLatestSnapshotAsync().body()!![0].data[0].intValue
        val child = ChildUpdate(name, 1, 1, "2025-06-01", false, 0, null)
        child.setChildId(id)
        assertTrue(rest.updateChildData(id, child).isSuccess)
        // The family as the settings sync stores it (its worker waits for a network that
        // Robolectric never reports): latest_value/1063 into the local database.
        ParentingDatabase.getInstance().storeChildren(rest.getLatestValueCoroutine("1063").body()!![0].data)
        id
    }

    private fun nodes(activity: Activity): List<SemanticsNode> {
        val out = mutableListOf<SemanticsNode>()
        fun walk(node: SemanticsNode) {
            out += node
            node.children.forEach { walk(it) }
        }
        fun walk(view: View) {
            if (view is ViewRootForTest) walk(view.semanticsOwner.unmergedRootSemanticsNode)
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        return out
    }

    private fun SemanticsNode.texts(): List<String> {
        val own = (config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
            listOfNotNull(config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString())
        return own + children.flatMap { it.texts() }
    }

    /** Types into the Compose text field labelled [label]. */
    private fun type(activity: Activity, label: String, text: String) {
        val field = nodes(activity).first { SemanticsActions.SetText in it.config && label in it.texts() }
        field.config[SemanticsActions.SetText].action?.invoke(AnnotatedString(text))
        Screens.idle()
    }

    /** Taps the clickable Compose node showing [text]. */
    private fun tap(activity: Activity, text: String) {
        val node = nodes(activity).last { SemanticsActions.OnClick in it.config && text in it.texts() }
        node.config[SemanticsActions.OnClick].action?.invoke()
        Screens.idle()
    }

    @Test
    fun theCalendarMovedToLastMonthAndFilteredByAChildShowsOnlyThatChildsEntries() {
        val main = Screens.signedIn()
        val sam = addChild("Sam")
        val alex = addChild("Alex")
        // Entries of both children on the 10th of last month.
        val day = java.time.LocalDate.now().minusMonths(1).withDayOfMonth(10)
        for ((child, title) in listOf(sam to "First bath", alex to "First tooth")) {
            val entry = UpdatableBuilder.Builder(day.atTime(9, 0)).addTimestampMappedProperty("531", mapOf("21" to title), true).build()
            assertTrue(runBlocking { ParentingApplication.instance.parentingRestService.updateChildData(child, entry) }.isSuccess)
        }
        tapText(main, "Calendar")
        Screens.await { main.findViewById<View>(R.id.calendar) != null }
        val calendar = main.findViewById<ViewGroup>(R.id.calendar)

        // The calendar's arrow to the month before. Its month pages slide one page back only as the
        // screen is drawn, which Robolectric's frames don't do: the test draws until they are there
        // (the month's title may show at once, while this month's days are still on screen); last
        // month's page lies one page to the left of this month's.
        views(calendar).first { it.contentDescription == main.getString(R.string.arrow_past_description) }.performClick()
        val pages = calendar.getChildAt(1)
        Screens.await { drawn(main); pages.scrollX == -pages.width }
        // The toolbar's child filter: Alex.
        val filter = main.findViewById<android.widget.Spinner>(R.id.tb_spinner)
        fun alexAt() = (0 until (filter.adapter?.count ?: 0)).firstOrNull { (filter.adapter.getItem(it) as childfilter.ChildFilterItem).name == "Alex" }
        Screens.await { alexAt() != null }
        filter.setSelection(alexAt()!!)
        Screens.idle()
        // The 10th tapped: Alex's entry of the day follows the month, and the day's log page opens.
        views(calendar).first { it is TextView && it.text.toString() == "10" && it.getGlobalVisibleRect(android.graphics.Rect()) }.performClick()
        Screens.await {
            main.findViewById<RecyclerView>(R.id.recycler).scrollToPosition(1)
            Screens.texts(main).let { "First tooth" in it && "First bath" !in it }
        }
        val logPage = generateSequence { shadowOf(main).nextStartedActivity }.first { it.getStringExtra("fragTag") == "ParentingLogPageFragment" }
        val date = logPage.getBundleExtra("arguments")!!.getLong("log_page_date")
        assertEquals(day, java.time.Instant.ofEpochMilli(date).atZone(java.time.ZoneId.systemDefault()).toLocalDate())
    }

    /** Draws the screen, as each frame does (a pager scrolls to its page as it is drawn). */
    private fun drawn(activity: Activity) {
        val view = activity.window.decorView
        view.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(view.width, view.height, android.graphics.Bitmap.Config.ARGB_8888)))
    }
}
