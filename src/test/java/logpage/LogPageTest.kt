package logpage

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.update.ChildUpdate
import com.britezo.ovia.domain.model.ResponseData
import com.britezo.ovia.services.BaseSettingsWorker
import com.britezo.ovia.ui.fragment.logpage.CustomizeLogPageFragment
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.parenting.R
import com.britezo.parenting.application.ParentingApplication
import com.britezo.parenting.ui.logpage.BreastfeedingTimerActivity
import content.Nodes
import database.ParentingDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.google.android.material.floatingactionbutton.FloatingActionButton
import run.Screens
import stubserver.LogPage
import stubserver.StandInServer
import kotlin.concurrent.thread

/**
 * The child's log page: opened by its tag, a tapped row saved for the child and shown again on
 * reopening, a searched value, a note typed full screen and a duration picked in its dialog saved; the daily log page's buttons, its customize item; the
 * breastfeeding timer.
 */
@RunWith(RobolectricTestRunner::class)
class LogPageTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StandInServer.start()
        }
    }

    /** The backend's log page sections the tests share (a test that needs others sets its own). */
    @Before
    fun sections() {
        LogPage.clear()
        // The backend's content: a diapers section with one row of buttons (block type 5) storing property 600.
        LogPage.addSection(mapOf(
            "id" to 77, "title" to "Diapers", "color_category" to "sleep-fluid",
            "blocks" to listOf(mapOf(
                "block_id" to 701, "block_type" to 5, "data_pid" to 600,
                "rows" to listOf(listOf(
                    mapOf("primary_text" to "Wet", "data_value" to 1),
                    mapOf("primary_text" to "Dirty", "data_value" to 2),
                )),
            )),
        ))
        // And a foods section whose search button (block type 3) stores property 601.
        LogPage.addSection(mapOf(
            "id" to 78, "title" to "Foods", "color_category" to "misc",
            "blocks" to listOf(mapOf(
                "block_id" to 702, "block_type" to 3, "data_pid" to 601,
                "rows" to listOf(listOf(mapOf("primary_text" to "Search foods", "add_to_summary" to true))),
            )),
        ))
    }

    /** Makes the page's only section: one block with one row. */
    private fun onlySection(id: Int, title: String, color: String, block: Map<String, Any>, row: Map<String, Any>) {
        LogPage.clear()
        LogPage.addSection(mapOf("id" to id, "title" to title, "color_category" to color,
            "blocks" to listOf(block + ("rows" to listOf(listOf(row))))))
    }

    @After
    fun endProcess() = Screens.endProcess()

    private val app get() = ParentingApplication.instance

    /** Runs one of the app's REST calls off the main thread (its answers come back on it) and returns its result. */
    private fun <T : Any> call(request: suspend () -> T): T {
        var result: T? = null
        thread { runBlocking { result = request() } }
        Screens.await { result != null }
        return result!!
    }

    /**
     * Adds a child with a photo as the add-children screen does (a new id from latest_snapshot, then
     * the child's update under it, the photo's uploaded address included), then syncs the settings
     * as that screen does when it finishes. (For a child without a photo the stand-in sends the
     * default child avatar's address as its image.)
     */
    private fun addChild(name: String, birthday: String): Int {
        val id = call { app.restService.fetchLatestSnapshotAsync().body()!![0].data[0].intValue }
        val photo = "https://s3.amazonaws.com/example-bucket/user_images/$name.jpg"
        call { app.restService.updateChildData(id, ChildUpdate(name, 1, 1, birthday, false, 0, photo).apply { setChildId(id) }) }
        Screens.networkUp()
        BaseSettingsWorker.enqueue(ApplicationProvider.getApplicationContext(), 1)
        Screens.await { ParentingDatabase.getInstance().countChildren() > 0 }
        return id
    }

    /** Waits until the server holds the child's values of property [pid], and returns them. */
    private fun awaitStored(childId: Int, pid: String): List<ResponseData> {
        var stored: List<ResponseData> = emptyList()
        Screens.await {
            stored = call { app.restService.getLogPageData(childId, pid) }
            stored[0].data.isNotEmpty()
        }
        return stored
    }

    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /**
     * The log page as the timeline's "Track child health" action opens it: the fragment holder's
     * intent for the page's tag (trackChildHealth goes through Home's "+").
     */
    private fun openLogPage(): Activity {
        val page = launchLogPage()
        Screens.await { Screens.texts(page).contains("Wet") }
        return page
    }

    /** The log page as its tag opens it, as soon as it starts. */
    private fun launchLogPage() = Screens.launch(BaseFragmentHolderActivity.createIntent(
        ApplicationProvider.getApplicationContext(), "ParentingLogPageFragment")) as FragmentActivity

    /** The checkable button showing [text]. */
    private fun button(page: Activity, text: String): Checkable =
        views(page.window.decorView).first { it is TextView && it.text.toString() == text }
            .let { v -> generateSequence(v) { it.parent as? View }.first { it is Checkable } } as Checkable

    @Test
    fun aTappedRowIsSavedForTheChildAndShownOnReopening() {
        Screens.signedIn()
        val childId = addChild("Robin", "2025-06-01")
        var page = openLogPage()

        (button(page, "Wet") as View).performClick()
        page.findViewById<View>(R.id.log_page_save).performClick()
        val stored = awaitStored(childId, "600")
        assertEquals(1, stored[0].data[0].intValue)

        page.finish()
        page = openLogPage()
        // The stored values come after the page's sections.
        Screens.await { button(page, "Wet").isChecked }
        assertFalse(button(page, "Dirty").isChecked)
    }

    /** Today as the stored values' datetime begins. */
    private fun today() = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(java.util.Date())

    /** Stores [value] of the diapers property (600) for the child on the day, as the server already holds it. */
    private fun storeDiaper(childId: Int, day: java.util.Calendar, value: Int) {
        val time = java.text.SimpleDateFormat("yyyy-MM-dd 08:00:00", java.util.Locale.US).format(day.time)
        call { app.parentingRestService.updateChildData(childId, com.britezo.ovia.data.model.logpage.LogPageDataUpdate(listOf(
            org.json.JSONObject(mapOf("data_pid" to 600, "data_value" to value, "datetime" to time, "block_id" to 701, "section_id" to 77))))) }
    }

    @Test
    fun changingTheDayStoresTheUnsavedTapFirstAndChangingTheChildShowsThatChildsValues() {
        Screens.signedIn()
        val robin = addChild("Robin", "2025-06-01")
        val sam = addChild("Sam", "2025-08-01")
        Screens.await { ParentingDatabase.getInstance().countChildren() == 2 }
        val page = openLogPage()
        val spinner = (page as childfilter.ToolbarSpinnerAbility).titleSpinner
        val shown = (spinner.selectedItem as com.britezo.parenting.services.network.update.ChildProfile).childId
        val other = if (shown == robin) sam else robin
        // The day before holds Dirty for the child shown and Wet for the other child.
        val yesterday = java.util.Calendar.getInstance().apply { add(java.util.Calendar.DAY_OF_YEAR, -1) }
        storeDiaper(shown, yesterday, 2)
        storeDiaper(other, yesterday, 1)

        (button(page, "Wet") as View).performClick()
        page.findViewById<View>(R.id.log_page_previous).performClick()
        Screens.await { button(page, "Dirty").isChecked }
        assertFalse(button(page, "Wet").isChecked)
        assertTrue(awaitStored(shown, "600")[0].data.any { it.intValue == 1 && it.datetime.startsWith(today()) })

        spinner.setSelection((0 until spinner.count).first { (spinner.getItemAtPosition(it) as com.britezo.parenting.services.network.update.ChildProfile).childId == other })
        Screens.await { button(page, "Wet").isChecked }
        assertFalse(button(page, "Dirty").isChecked)
    }

    /** The daily log page as its tag opens it, once it shows the day's sections. */
    private fun openDailyLogPage(): Activity {
        val page = Screens.launch(BaseFragmentHolderActivity.createIntent(
            ApplicationProvider.getApplicationContext(), "NewLogPageFragment"))
        Screens.await { Screens.texts(page).containsAll(listOf("Diapers", "Wet", "Dirty")) }
        return page
    }

    /** Whether the daily log page shows the button [text] selected. */
    private fun selected(page: Activity, text: String): Boolean =
        Screens.nodes(page).first { Nodes.textOf(it) == text }.config.getOrNull(SemanticsProperties.Selected) == true

    @Test
    fun theDailyLogPageSavesATappedButtonAndShowsItSelectedOnReopening() {
        Screens.signedIn()
        val childId = addChild("Robin", "2025-06-01")
        var page = openDailyLogPage()

        Nodes.tap(page, "Dirty")
        assertTrue(selected(page, "Dirty"))
        Nodes.tap(page, "Dirty")
        assertFalse(selected(page, "Dirty"))
        Nodes.tap(page, "Wet")
        Nodes.tap(page, "Save")
        val stored = awaitStored(childId, "600")
        assertEquals(listOf(1), stored[0].data.map { it.intValue })

        page.finish()
        page = openDailyLogPage()
        Screens.await { selected(page, "Wet") }
        assertFalse(selected(page, "Dirty"))
    }

    @Test
    fun theDailyLogPagesDayArrowsStoreTheUnsavedTapFirstAndShowEachDaysValues() {
        Screens.signedIn()
        val childId = addChild("Robin", "2025-06-01")
        storeDiaper(childId, java.util.Calendar.getInstance().apply { add(java.util.Calendar.DAY_OF_YEAR, -1) }, 2)
        val page = openDailyLogPage()
        val shows = { text: String -> Screens.nodes(page).any { Nodes.textOf(it) == text && it.config.getOrNull(SemanticsProperties.Selected) == true } }

        Nodes.tap(page, "Wet")
        page.findViewById<View>(R.id.prev_date).performClick()
        Screens.await { shows("Dirty") }
        assertFalse(shows("Wet"))
        assertTrue(awaitStored(childId, "600")[0].data.any { it.intValue == 1 && it.datetime.startsWith(today()) })

        page.findViewById<View>(R.id.next_date).performClick()
        Screens.await { shows("Wet") }
        assertFalse(shows("Dirty"))
    }

    @Test
    fun theDailyLogPagesCustomizeItemOpensTheCustomizeScreen() {
        Screens.signedIn()
        addChild("Robin", "2025-06-01")
        val page = openDailyLogPage()
        shadowOf(page).clickMenuItem(R.id.action_customize)
        val customize = Screens.launch(shadowOf(page).nextStartedActivity) as FragmentActivity
        assertTrue(customize.supportFragmentManager.fragments.any { it is CustomizeLogPageFragment && it.isResumed })
    }

    /**
     * Adds the children on More → Profile → Add children, as the parent does (each child's name,
     * birthday, gender and relationship, "Add another child" between them, then Next), and waits
     * for the settings sync that screen starts to store them.
     */
    private fun addChildrenFromProfile(main: Activity, vararg names: String) {
        main.findViewById<View>(R.id.more_tab).performClick()
        Screens.idle()
        // The More list is laid out as a frame would (the test draws none).
        val more = views(main.window.decorView).filterIsInstance<androidx.recyclerview.widget.RecyclerView>().last()
        more.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        more.layout(0, 0, 1080, 1920)
        views(more).first { it is TextView && it.text.toString() == "Profile" }.performClick()
        val profile = Screens.launch(shadowOf(main).nextStartedActivity)
        Screens.await { Screens.texts(profile).contains(app.getString(R.string.add_children)) }
        Nodes.tap(profile, app.getString(R.string.add_children))
        val screen = Screens.launch(shadowOf(profile).nextStartedActivity)
        Screens.networkUp()
        // The list holds an error summary, each child, "Add another child" and Next.
        val scrollTo = { index: Int ->
            Screens.nodes(screen).first { it.config.contains(SemanticsActions.ScrollToIndex) }.config[SemanticsActions.ScrollToIndex].action?.invoke(index)
            Screens.idle()
        }
        names.forEachIndexed { i, name ->
            if (i > 0) {
                scrollTo(i + 1)
                Nodes.tap(screen, app.getString(R.string.add_another_child))
                scrollTo(i + 1)
            }
            Screens.await { Screens.texts(screen).any { it.contains("Name, child ${i + 1}") } }
            Nodes.type(screen, "Name, child ${i + 1}", name)
            Nodes.type(screen, "Date of birth, child ${i + 1}", "06/0${i + 1}/2025")
            choose("Gender, child ${i + 1}", "Girl")
            choose("Relationship, child ${i + 1}", "Parent")
        }
        scrollTo(names.size + 2)
        Nodes.tap(screen, "Next")
        Screens.await { screen.isFinishing }
        Screens.await { ParentingDatabase.getInstance().countChildren() == names.size }
    }

    /** Opens the dropdown field labelled [field] and taps [option] in its menu. */
    private fun choose(field: String, option: String) {
        fun clickable(node: SemanticsNode): SemanticsNode? =
            if (node.config.contains(SemanticsActions.OnClick)) node else node.children.firstNotNullOfOrNull { clickable(it) }
        val box = Nodes.windows().first { Nodes.textOf(it).contains(field) }
        clickable(box)!!.config[SemanticsActions.OnClick].action?.invoke()
        Screens.idle()
        Nodes.tapInWindows(option)
    }

    /**
     * The log page as Home's "+" → "Track child health" opens it, once it shows the foods section.
     * Home has loaded first (its header shows, its child filter has picked the page's child).
     */
    private fun trackChildHealth(main: Activity): Activity {
        Screens.await { Screens.texts(main).contains("Upload family photo") }
        Screens.idle()
        val fab = main.findViewById<View>(R.id.coordinator).let { views(it) }.first { it is FloatingActionButton }
        Screens.await { fab.isShown }
        fab.performClick()
        Screens.idle()
        run.Steps.tapMenuItem(app.getString(R.string.track_child_health))
        val page = Screens.launch(generateSequence { shadowOf(main).nextStartedActivity }.first())
        Screens.await { Screens.texts(page).contains("Search foods") }
        return page
    }

    /** Types [text] on the search screen and returns the names it lists. */
    private fun search(screen: Activity, text: String): List<Any?> {
        screen.findViewById<EditText>(R.id.search_log_data_query).setText(text)
        val results = screen.findViewById<ListView>(R.id.search_log_data_results)
        return (0 until results.adapter.count).map { results.adapter.getItem(it) }
    }

    @Test
    fun aSearchedFoodIsSavedForTheChildAndShownOnReopening() {
        // The foods the backend holds for the search's property (601).
        LogPage.addSearchResult(601, 3, "Pear", 1)
        LogPage.addSearchResult(601, 4, "Potato", 1)
        LogPage.addSearchResult(601, 5, "Peach", 1)
        // Home's "+" offers "Track child health" while the header lists a child's upcoming milestones (TimelineState.children).
        StandInServer.store().addMilestone("First year", "0-3 months", "Motor", "Lifts head", "On the tummy")
        val main = Screens.signedIn()
        addChildrenFromProfile(main, "Robin", "Sam")
        main.findViewById<View>(R.id.bottom_bar_home).performClick()
        var page = trackChildHealth(main)
        val childId = ((page as childfilter.ToolbarSpinnerAbility).titleSpinner.selectedItem as com.britezo.parenting.services.network.update.ChildProfile).childId

        views(page.window.decorView).first { it is TextView && it.text.toString() == "Search foods" }.performClick()
        val request = shadowOf(page).nextStartedActivity
        val search = Screens.launch(request)
        Screens.await { search(search, "").size == 3 }
        assertEquals(listOf("Pear"), search(search, "pear"))
        assertEquals(listOf("Potato"), search(search, "potato"))
        search.findViewById<ListView>(R.id.search_log_data_results).performItemClick(null, 0, 0)
        assertTrue(search.isFinishing)
        shadowOf(page).receiveResult(request, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        Screens.idle()

        page.findViewById<View>(R.id.log_page_save).performClick()
        val stored = awaitStored(childId, "601")
        assertEquals(listOf(4 to 1), stored[0].data.map { it.type to it.intValue })

        page.finish()
        page = trackChildHealth(main)
        // Its summary row (the name the server sends with the value) comes last: the parent scrolls down.
        val list = page.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.log_page_recycler)
        Screens.await { list.scrollToPosition(list.adapter!!.itemCount - 1); Screens.texts(page).contains("Potato") }
    }

    @Test
    fun aNoteTypedFullScreenIsSavedForTheChildAndShownOnReopening() {
        // This page has only a notes section (block type 7) storing property 602.
        onlySection(79, "Notes", "misc",
            mapOf("block_id" to 703, "block_type" to 7, "data_pid" to 602),
            mapOf("primary_text" to "Notes"))
        Screens.signedIn()
        val childId = addChild("Robin", "2025-06-01")
        val empty = ApplicationProvider.getApplicationContext<android.content.Context>().getString(R.string.empty_text)
        var page = launchLogPage()
        Screens.await { views(page.window.decorView).any { it.contentDescription == empty } }

        views(page.window.decorView).first { it.contentDescription == empty }.performClick()
        val request = shadowOf(page).nextStartedActivity
        val input = Screens.launch(request)
        input.findViewById<TextView>(R.id.text_input).setText("Slept well")
        // The toolbar's done action view comes with the menu, which is built on the next frame.
        Screens.idle()
        input.window.decorView.findViewById<View>(R.id.done_button).performClick()
        assertTrue(input.isFinishing)
        shadowOf(page).receiveResult(request, shadowOf(input).resultCode, shadowOf(input).resultIntent)
        Screens.idle()

        page.findViewById<View>(R.id.log_page_save).performClick()
        val stored = awaitStored(childId, "602")
        assertEquals("Slept well", stored[0].data[0].stringValue)

        page.finish()
        page = launchLogPage()
        Screens.await { Screens.texts(page).contains("Slept well") }
    }

    @Test
    fun aDurationPickedInItsDialogIsSavedForTheChild() {
        // This page has only a nap section whose input row (block type 6) takes a duration (input type 4) for property 603.
        onlySection(80, "Nap", "sleep-fluid",
            mapOf("block_id" to 704, "block_type" to 6, "data_pid" to 603),
            mapOf("primary_text" to "Nap length", "input_type" to 4))
        Screens.signedIn()
        val childId = addChild("Robin", "2025-06-01")
        val page = launchLogPage()
        Screens.await { page.findViewById<View>(R.id.value_text) != null }

        page.findViewById<View>(R.id.value_text).performClick()
        pickDuration(page, "1", "30")
        Screens.await { page.findViewById<TextView>(R.id.value_text).text.toString() == "1 h 30 min" }

        page.findViewById<View>(R.id.log_page_save).performClick()
        val stored = awaitStored(childId, "603")
        assertEquals(90, stored[0].data[0].intValue)
    }

    @Test
    fun aSleepFromTenAtNightLastingTwoHoursIsSavedForTheChild() {
        // This page has only a sleep section whose time range block (type 9) stores property 606.
        onlySection(82, "Sleep", "sleep-fluid",
            mapOf("block_id" to 709, "block_type" to 9, "data_pid" to 606),
            mapOf("primary_text" to "Sleep"))
        Screens.signedIn()
        val childId = addChild("Robin", "2025-06-01")
        val page = launchLogPage()
        Screens.await { page.findViewById<View>(R.id.vBeginsChip) != null }

        page.findViewById<View>(R.id.vBeginsChip).performClick()
        pickTime(page, 22, 0)
        // Two hours from ten at night end at midnight.
        page.findViewById<View>(R.id.vDurationChip).performClick()
        pickDuration(page, "2", "0")
        Screens.idle()
        page.findViewById<View>(R.id.vSubmitFieldValue).performClick()

        page.findViewById<View>(R.id.log_page_save).performClick()
        val stored = awaitStored(childId, "606")
        assertEquals(2 * 60 * 60, stored[0].data[0].intValue) // in seconds
    }

    @Test
    fun aSleepStartPickedAfterThePhoneTurnedWithThePickerOpenIsShown() {
        onlySection(82, "Sleep", "sleep-fluid",
            mapOf("block_id" to 709, "block_type" to 9, "data_pid" to 606),
            mapOf("primary_text" to "Sleep"))
        Screens.signedIn()
        addChild("Robin", "2025-06-01")
        val page = launchLogPage()
        Screens.await { page.findViewById<View>(R.id.vBeginsChip) != null }
        page.findViewById<View>(R.id.vBeginsChip).performClick()
        dialogOf<app.dialogs.BrandedTimePickerDialog>(page)

        // Turned with the picker open, the phone makes the page again; the start is picked anew.
        val turned = Screens.turn(page) as FragmentActivity
        Screens.await { turned.findViewById<View>(R.id.vBeginsChip) != null }
        turned.findViewById<View>(R.id.vBeginsChip).performClick()
        pickTime(turned, 22, 0)
        Screens.await { turned.findViewById<TextView>(R.id.vBeginsChip).text.toString() == "10:00 PM" }
    }

    /** The dialog of the dialog fragment [T] the page's rows opened, once it shows and its show listeners ran. */
    private inline fun <reified T : androidx.fragment.app.DialogFragment> dialogOf(page: FragmentActivity): android.app.AlertDialog {
        var dialog: android.app.Dialog? = null
        Screens.await {
            dialog = page.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
                .filterIsInstance<T>().lastOrNull()?.dialog
            dialog?.isShowing == true
        }
        Screens.idle()
        return dialog as android.app.AlertDialog
    }

    /** Sets [hour] and [minute] on the time picker the page's row opened and confirms them. */
    private fun pickTime(page: FragmentActivity, hour: Int, minute: Int) {
        val timeDialog = dialogOf<app.dialogs.BrandedTimePickerDialog>(page)
        val clock = views(timeDialog.window!!.decorView).filterIsInstance<android.widget.TimePicker>().first()
        clock.hour = hour
        clock.minute = minute
        timeDialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /** Picks [hours] and [minutes] in the duration picker the page's row opened and confirms them. */
    private fun pickDuration(page: FragmentActivity, hours: String, minutes: String) {
        val picker = dialogOf<app.dialogs.TwoNumberPickerFragment>(page)
        picker.findViewById<TextView>(R.id.left_edit_text).setText(hours)
        picker.findViewById<TextView>(R.id.right_edit_text).setText(minutes)
        picker.findViewById<View>(R.id.button_done).performClick()
    }

    /** Types [text] into the text entry dialog the page's row opened and confirms it. */
    private fun enterText(page: FragmentActivity, text: String) {
        val dialog = dialogOf<app.dialogs.BrandedTextEntryDialog>(page)
        views(dialog.window!!.decorView).filterIsInstance<EditText>().first().setText(text)
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun aBottleFeedingEnteredInItsRowIsSavedForTheChildAndShownOnReopening() {
        // This page has only a bottle section (block type 53) storing property 604 in ml, ending
        // with its summary block (type 4) of the same property.
        LogPage.clear()
        LogPage.addSection(mapOf("id" to 81, "title" to "Bottle", "color_category" to "sleep-fluid", "blocks" to listOf(
            mapOf("block_id" to 705, "block_type" to 53, "data_pid" to 604, "rows" to listOf(listOf(
                mapOf("primary_text" to "ml", "input_type" to 2, "decimals_number" to 2, "min_value" to 0, "max_value" to 500)))),
            mapOf("block_id" to 708, "block_type" to 4, "data_pid" to 604, "rows" to listOf(listOf(mapOf("primary_text" to "Feedings")))),
        )))
        Screens.signedIn()
        val childId = addChild("Robin", "2025-06-01")
        var time: Pair<Int, Int>? = null
        // A feeding: its time (the picker opens at the current time, kept the first time), an amount, Done.
        val enter = { page: FragmentActivity, amount: String ->
            Screens.await { page.findViewById<View>(R.id.amount) != null }
            page.findViewById<View>(R.id.time_of_feeding).performClick()
            val timeDialog = dialogOf<app.dialogs.BrandedTimePickerDialog>(page)
            val picker = views(timeDialog.window!!.decorView).filterIsInstance<android.widget.TimePicker>().first()
            time?.let { (hour, minute) -> picker.hour = hour; picker.minute = minute }
            time = picker.hour to picker.minute
            timeDialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
            page.findViewById<View>(R.id.amount).performClick()
            enterText(page, amount)
            Screens.await { page.findViewById<TextView>(R.id.amount).text.toString() == "$amount.00 ml" }
            page.findViewById<View>(R.id.bottle_save_btn).performClick()
        }
        var page = launchLogPage()
        enter(page, "120")
        page.findViewById<View>(R.id.log_page_save).performClick()
        val stored = awaitStored(childId, "604")
        assertEquals(120.0, stored[0].data[0].doubleValue, 0.0)

        // Reopened, the page shows the stored feeding in its summary row (the line the server sends
        // with it: time, amount, unit) and holds it: another at its time is refused.
        page.finish()
        page = launchLogPage()
        val row = stored[0].data[0].datetime.substring(11, 16) + " 120 ml"
        // (The summary rows come below the bottle row, past the screen's end: the parent scrolls down.)
        val list = page.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.log_page_recycler)
        Screens.await { list.scrollToPosition(list.adapter!!.itemCount - 1); Screens.texts(page).contains(row) }
        list.scrollToPosition(0)
        enter(page, "60")
        assertEquals(page.getString(R.string.error_lp_time_period_input), page.findViewById<TextView>(R.id.time_of_feeding).error)
    }

    @Test
    fun aBreastfeedingEnteredInItsRowIsSavedForTheChild() {
        // This page has only a breastfeeding section (block type 54) storing property 578.
        onlySection(83, "Breastfeeding", "sleep-fluid",
            mapOf("block_id" to 707, "block_type" to 54, "data_pid" to 578),
            mapOf("primary_text" to "Breastfeeding"))
        Screens.signedIn()
        val childId = addChild("Robin", "2025-06-01")
        val page = launchLogPage()
        Screens.await { page.findViewById<View>(R.id.left_time) != null }

        // Started now (the picker opens at the current time), 12 minutes left and 8 right, left last.
        page.findViewById<View>(R.id.start_time).performClick()
        dialogOf<app.dialogs.BrandedTimePickerDialog>(page).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        for ((side, minutes) in listOf(R.id.left_time to "12", R.id.right_time to "8")) {
            page.findViewById<View>(side).performClick()
            enterText(page, minutes)
        }
        // (Each bind of the row clears its side chips, so the side is picked once the page's values have come.)
        page.findViewById<View>(R.id.left_btn).performClick()
        page.findViewById<View>(R.id.save_btn).performClick()
        page.findViewById<View>(R.id.log_page_save).performClick()

        val stored = awaitStored(childId, "578")
        assertEquals(20 * 60, stored[0].data[0].intValue)
        assertEquals(1, stored[0].data[0].type)
    }

    @Test
    fun aBloodPressureReadingSavedOnItsRowLeavesNoStaleValueForAScreenReader() {
        // This page has only a blood pressure section (block type 56) storing property 607.
        onlySection(84, "Health", "misc",
            mapOf("block_id" to 709, "block_type" to 56, "data_pid" to 607),
            mapOf("primary_text" to "Blood pressure"))
        Screens.signedIn()
        val childId = addChild("Robin", "2025-06-01")
        val page = launchLogPage()
        Screens.await { page.findViewById<View>(R.id.notes_view) != null }

        // A reading: now, 120 over 80, saved on its row.
        page.findViewById<View>(R.id.time_view).performClick()
        dialogOf<app.dialogs.BrandedTimePickerDialog>(page).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        page.findViewById<View>(R.id.notes_view).performClick()
        enterText(page, "120")
        page.findViewById<View>(R.id.value_view).performClick()
        enterText(page, "80")
        page.findViewById<View>(R.id.value_button).performClick()

        // The cleared fields are announced as they show, not with the saved values.
        for (id in listOf(R.id.time_view, R.id.notes_view, R.id.value_view)) {
            val field = page.findViewById<TextView>(id)
            assertEquals("", field.text.toString())
            assertEquals("", (field.contentDescription ?: field.text).toString())
        }
        page.findViewById<View>(R.id.log_page_save).performClick()
        awaitStored(childId, "607")
    }

    @Test
    fun aWeightPickedOnItsRowIsSavedForTheChild() {
        // This page has only a weight section (block type 57) storing property 605, from 0 to 30 lb.
        onlySection(82, "Growth", "misc",
            mapOf("block_id" to 706, "block_type" to 57, "data_pid" to 605),
            mapOf("primary_text" to "Weight", "min_value" to 0, "max_value" to 30))
        Screens.signedIn()
        val childId = addChild("Robin", "2025-06-01")
        val page = launchLogPage()
        Screens.await { page.findViewById<View>(R.id.number) != null }

        page.findViewById<View>(R.id.number).performClick()
        val picker = dialogOf<app.dialogs.WeightPickerFragment>(page)
        for ((spinner, item) in listOf(R.id.integer_spinner to "8 lb", R.id.fractional_spinner to "4 oz")) {
            val view = picker.findViewById<android.widget.Spinner>(spinner)
            view.setSelection((0 until view.count).first { view.getItemAtPosition(it) == item })
        }
        picker.findViewById<View>(R.id.button_done).performClick()
        assertEquals("8 lb 4 oz", page.findViewById<TextView>(R.id.number).text.toString())

        page.findViewById<View>(R.id.log_page_save).performClick()
        val stored = awaitStored(childId, "605")
        assertEquals(8.25, stored[0].data[0].doubleValue, 0.0)
    }

    @Test
    fun theBreastfeedingTimerRunsLeftThenRightAndSavesTheSessionForTheChild() {
        Screens.signedIn()
        val childId = addChild("Robin", "2025-06-01")
        val timer = Screens.launch(BreastfeedingTimerActivity.createIntent(ApplicationProvider.getApplicationContext()))

        // The timer reads the wall clock (System.currentTimeMillis), which the looper's time does not
        // move: a session shorter than a second is not saved, so real time passes on each side.
        tapAndLetTimePass(timer, R.id.left_breast, 1_100)
        tapAndLetTimePass(timer, R.id.right_breast, 1_100)
        saveSession(timer)

        val stored = awaitStored(childId, "578")
        assertEquals(2, stored[0].data[0].type)
    }

    @Test
    fun aPausedSideOfTheTimerStopsCounting() {
        Screens.signedIn()
        val childId = addChild("Robin", "2025-06-01")
        val timer = Screens.launch(BreastfeedingTimerActivity.createIntent(ApplicationProvider.getApplicationContext()))
        // The timer reads the wall clock: the left side runs a second, then, tapped again, pauses
        // for two seconds that don't count.
        tapAndLetTimePass(timer, R.id.left_breast, 1_100)
        tapAndLetTimePass(timer, R.id.left_breast, 2_000)
        saveSession(timer)

        val seconds = awaitStored(childId, "578")[0].data[0].intValue
        assertTrue("$seconds s stored", seconds in 1..2)
    }

    @Test
    fun theTimersNotificationSwitchesSidesAndItsFinishAndSaveStoresTheSession() {
        Screens.signedIn()
        val childId = addChild("Robin", "2025-06-01")
        val timer = Screens.launch(BreastfeedingTimerActivity.createIntent(ApplicationProvider.getApplicationContext()))
        // The timer reads the wall clock: a session shorter than a second is not saved.
        tapAndLetTimePass(timer, R.id.left_breast, 1_100)
        // The parent leaves the screen: the timer runs on in its ongoing notification.
        Screens.controllerOf(timer).pause().stop()
        Screens.idle()
        val notifications = shadowOf(ApplicationProvider.getApplicationContext<android.content.Context>()
            .getSystemService(android.app.NotificationManager::class.java))
        val actions = { notifications.getNotification(555)!!.actions.associateBy { it.title.toString() } }
        assertEquals(listOf("Finish and save", "Switch sides"), actions().keys.toList())

        actions().getValue("Switch sides").actionIntent.send()
        Screens.idle()
        actions().getValue("Finish and save").actionIntent.send()
        val saving = Screens.launch(shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity)
        saving.findViewById<View>(R.id.continue_btn).performClick()

        // The session ends on the right side, switched to from the notification.
        val stored = awaitStored(childId, "578")
        assertEquals(2, stored[0].data[0].type)
    }

    /** Taps the timer's [button], then lets [millis] of wall-clock time pass, which the timer reads. */
    private fun tapAndLetTimePass(timer: Activity, button: Int, millis: Long) {
        timer.findViewById<View>(button).performClick()
        Thread.sleep(millis)
        Screens.idle()
    }

    /** Saves the timer's session: it is shown for checking, then stored. */
    private fun saveSession(timer: Activity) {
        timer.findViewById<View>(R.id.save_btn).performClick()
        Screens.idle()
        timer.findViewById<View>(R.id.continue_btn).performClick()
    }
}
