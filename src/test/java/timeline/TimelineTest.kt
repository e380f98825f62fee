package timeline

import android.app.Activity
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import android.view.View
import android.view.ViewGroup
import app.update.ChildUpdate
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.parenting.application.ParentingApplication
import com.britezo.parenting.ui.fragments.addentry.AddEntryFragment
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
        Screens.signedIn()
        val childId = addChild("Sam")
        val main = Screens.follow(Screens.startIntent(null))
        Screens.await { ParentingDatabase.getInstance().countChildren() > 0 }

        val add = Screens.launch(BaseFragmentHolderActivity.createLaunchIntent(main, "AddEntryFragment",
            AddEntryFragment.createBundle(AddEntryUiModel.ofDateAndChildId(LocalDateTime.now(), childId))))
        type(add, "Title", "First smile")
        type(add, "Description", "At breakfast")
        tap(add, "Save")
        Screens.await { add.isFinishing }

        val timeline = Screens.follow(Screens.startIntent(null))
        Screens.await { Screens.texts(timeline).containsAll(listOf("First smile", "At breakfast")) }
    }

    /**
     * Adds a child to the family through the app's own REST calls, as its add-children screen
     * does (a new child id from latest_snapshot, then the child's values under it).
     */
    private fun addChild(name: String): Int = runBlocking {
        val rest = ParentingApplication.instance.parentingRestService
        val id = rest.fetchLatestSnapshotAsync().body()!![0].data[0].intValue
        val child = ChildUpdate(name, 1, 1, "2025-06-01", false, 0, null)
        child.setChildId(id)
        assertTrue(rest.updateChildData(id, child).isSuccess)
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
