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
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import run.Screens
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

        // The main screen again, with the intent the splash opens it with: the timeline reloads.
        val timeline = Screens.launch(MainActivity.createIntent(main, "TimelineFragment",
            com.britezo.ovia.timeline.ui.TimelineFragment.createEntryPointArgs(1)))
        // The header fills the screen: the cards follow it, as the parent scrolls down to them.
        val cards = timeline.findViewById<RecyclerView>(R.id.timeline_recycler_view)
        Screens.await {
            cards.scrollToPosition(1)
            Screens.texts(timeline).containsAll(listOf("First smile", "At breakfast"))
        }
    }

    @Test
    fun theCalendarTabShowsTheDaysEntries() {
        val main = Screens.signedIn()
        val childId = addChild("Sam")
        // A special moment stored today, as the add entry screen stores it.
        val entry = UpdatableBuilder.Builder(LocalDateTime.now())
            .addTimestampMappedProperty("531", mapOf("21" to "First bath", "15" to "Splashing"), true).build()
        assertTrue(runBlocking { ParentingApplication.instance.parentingRestService.updateChildData(childId, entry) }.isSuccess)

        tapText(main, "Calendar")
        // Today is selected: its entries follow the month under it.
        Screens.await {
            main.findViewById<RecyclerView>(R.id.recycler)?.scrollToPosition(1)
            Screens.texts(main).containsAll(listOf("First bath", "Splashing"))
        }
    }

    @Test
    fun aCommentAddedOnAnEntrysDetailsIsShownWhenTheyOpenAgain() {
        val main = Screens.signedIn()
        val childId = addChild("Sam")
        val time = LocalDateTime.now().withNano(0)
        val entry = UpdatableBuilder.Builder(time)
            .addTimestampMappedProperty("531", mapOf("21" to "First steps"), true).build()
        assertTrue(runBlocking { ParentingApplication.instance.parentingRestService.updateChildData(childId, entry) }.isSuccess)
        // The details as a timeline or calendar card opens them: the entry's type, child and time.
        val open = BaseFragmentHolderActivity.createIntent(main, "EntryDetailsFragment", EntryDetailsFragment.createArguments(
            531, childId, time.format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))))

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
}
