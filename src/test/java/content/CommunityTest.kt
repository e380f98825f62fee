package content

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.parenting.R
import com.britezo.parenting.ui.activities.MainActivity
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import run.Screens
import stubserver.StandInServer

/** The community: an eligible parent's tab opens it; write a question with a poll, open it and comment, find it among your posts. */
@RunWith(RobolectricTestRunner::class)
class CommunityTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StandInServer.start()
        }
    }

    @After
    fun endProcess() = Screens.endProcess()

    /** Whether the screen shows [text] (in a text or in the description a post is read out by). */
    private fun shows(activity: Activity, text: String) = Nodes.all(activity).any { Nodes.textOf(it).contains(text) }

    /** The community home, as the More menu's Community row opens it. */
    private fun home(from: Activity) =
        Screens.launch(BaseFragmentHolderActivity.createLaunchIntent(from, "CommunityHomeFragment"))

    /** Opens the menu of the post showing [text], taps its [item], then [confirm] in the dialog that asks. */
    private fun fromMenu(activity: Activity, text: String, item: String, confirm: String) {
        // Depth-first search of the node and its descendants, in child order, for the first node
        // whose text is exactly "Context menu"; null when there is none.
        fun menu(node: SemanticsNode): SemanticsNode? =
            if (Nodes.textOf(node) == "Context menu") node else node.children.firstNotNullOfOrNull(::menu)
        // first throws if no node holds the text, so callers wait for the post to show before
        // calling this.
        var post: SemanticsNode? = Nodes.all(activity).first { Nodes.textOf(it).contains(text) }
        // Climbs to the nearest ancestor whose subtree has a context menu, so the menu found
        // belongs to this post's card rather than to another post.
        while (menu(post!!) == null) post = post.parent
        var button = menu(post)
        // The node described as "Context menu" may have no click action itself, so the loop climbs
        // to the first ancestor that responds to a tap.
        while (button!!.config.getOrNull(SemanticsActions.OnClick) == null) button = button.parent
        button.config[SemanticsActions.OnClick].action!!.invoke()
        // Idling lets the popup open before its item is looked up. The menu and the confirmation
        // dialog are separate windows, so tapInWindows is used instead of the activity's nodes.
        Screens.idle()
        Nodes.tapInWindows(item)
        Nodes.tapInWindows(confirm)
    }

    @Test
    fun anEligibleParentsTabOpensTheCommunity() {
        // nanoTime makes the address unique, so sign-up never meets an account that an earlier
        // test created on the shared server.
        val email = "parent${System.nanoTime()}@example.com"
        Screens.signUp(email)
        // The backend lets this parent into the community (property 208, read by the settings sync).
        StandInServer.store().setCommunityEligibility(email, 1)
        // The application's shadow queues every activity start. The loop drains what sign-up
        // started, so the wait below sees only starts that come after the fresh launch.
        val app = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
        while (app.nextStartedActivity != null) Unit
        Screens.fromLauncher()
        Screens.networkUp()
        // The synced eligibility starts the main screen afresh.
        var restart: Intent? = null
        // Each poll takes one intent off the queue, so other starts are skipped until one names
        // MainActivity; restart keeps that one.
        Screens.await { restart = app.nextStartedActivity; restart?.component?.className == MainActivity::class.java.name }
        val main = Screens.follow(restart!!)
        main.findViewById<View>(R.id.coaching_tab).performClick()
        Screens.await { shows(main, "YOUR POSTS") }
    }

    @Test
    fun aQuestionIsFoundBySearchFromTheCommunityHome() {
        val main = Screens.signedIn()
        StandInServer.store().addQuestion("other${System.nanoTime()}@example.com", "Which stroller folds flat?")
        val home = home(main)
        // clickMenuItem fires the toolbar item as a tap would. The search screen then waits in the
        // home's started-activity queue and is launched by hand.
        shadowOf(home).clickMenuItem(com.dordevan.community.R.id.community_search)
        val search = Screens.launch(shadowOf(home).nextStartedActivity)
        var input: android.widget.EditText? = null
        // The field is looked up again on each poll until the search screen has built it.
        Screens.await { input = search.findViewById(R.id.search_input); input != null }
        input!!.setText("stroller")
        // Sending the search IME action runs the query, as the keyboard's search key does.
        input!!.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        Screens.await { shows(search, "Which stroller folds flat?") }
    }

    /** Opens the community's new-question screen from its plus button, past its first page. */
    private fun questionForm(main: Activity): Activity {
        val home = home(main)
        shadowOf(home).clickMenuItem(com.dordevan.community.R.id.community_plus)
        val write = Screens.launch(shadowOf(home).nextStartedActivity)
        // The first page offers only Next. Waiting for "Your question" confirms that the page
        // holding the question fields is showing before anyone types.
        Screens.await { "Next" in Screens.texts(write) }
        Nodes.tap(write, "Next")
        Screens.await { Screens.texts(write).contains("Your question") }
        return write
    }

    @Test
    fun writeAQuestionWithAPollThenCommentAndFindItInYourPosts() {
        val main = Screens.signedIn()
        val write = questionForm(main)
        Nodes.type(write, "Your question", "How long do babies nap?")
        Nodes.type(write, "Answer 1", "One hour")
        Nodes.type(write, "Answer 2", "Two hours")
        Nodes.tap(write, "Create a poll")
        // The question screen is looked for in the application's queue; peek leaves the intent
        // there for the launch below.
        Screens.await { shadowOf(write.application).peekNextStartedActivity() != null }

        val question = Screens.launch(shadowOf(write.application).nextStartedActivity)
        Screens.await { shows(question, "How long do babies nap?") }
        assertTrue(write.isFinishing)
        Nodes.type(question, "Add a comment", "About an hour at this age")
        Nodes.tap(question, "Send")
        Screens.await { shows(question, "About an hour at this age") }

        // A new home instance is launched, so its lists come from the server again and include the
        // parent's own question.
        val again = home(main)
        Screens.await { shows(again, "YOUR POSTS") }
        Nodes.tap(again, "YOUR POSTS")
        Screens.await { shows(again, "How long do babies nap?") }
        Nodes.tap(again, "How long do babies nap?")
        val reopened = Screens.launch(shadowOf(again).nextStartedActivity)
        Screens.await { shows(reopened, "About an hour at this age") }
    }

    /** The question's clear icon empties the field it was typed in. */
    @Test
    fun theClearIconEmptiesTheTypedQuestion() {
        val main = Screens.signedIn()
        val write = questionForm(main)
        Nodes.type(write, "Your question", "How long do babies nap?")
        Nodes.tap(write, "Clear")
        // No wait is needed, because Nodes.tap idles after the click and the cleared field is
        // already composed.
        assertFalse(shows(write, "How long do babies nap?"))
    }

    @Test
    fun deletingAnotherParentsPostTakesItOutOfYourInbox() {
        val email = "parent${System.nanoTime()}@example.com"
        val other = "other${System.nanoTime()}@example.com"
        // The nanoTime suffixes keep both texts distinct from posts that other tests left in the
        // shared store, so contains matches only these.
        val deleted = "Is early teething normal? ${System.nanoTime()}"
        val kept = "Which stroller for city walks? ${System.nanoTime()}"
        StandInServer.store().addQuestion(other, kept)
        StandInServer.store().addQuestion(other, deleted)
        val main = Screens.signedIn(email)
        val home = home(main)
        Screens.await { shows(home, deleted) }
        fromMenu(home, deleted, "Delete", "DELETE")
        // The wait is on this parent's inbox on the server rather than on the screen, so it proves
        // the delete reached the backend.
        Screens.await { deleted !in StandInServer.store().inbox(email) }

        val again = home(main)
        Screens.await { shows(again, kept) }
        // This is checked only after kept shows, so the new list has loaded; before that, the
        // missing post would prove nothing.
        assertFalse(shows(again, deleted))
    }

    @Test
    fun reportingAnotherParentsPostIsKeptOnTheServer() {
        val email = "parent${System.nanoTime()}@example.com"
        val text = "Anyone selling baby clothes? ${System.nanoTime()}"
        // addQuestion returns the post's id, and reported looks it up together with the reporting
        // parent's email.
        val id = StandInServer.store().addQuestion("other${System.nanoTime()}@example.com", text)
        val home = home(Screens.signedIn(email))
        Screens.await { shows(home, text) }
        fromMenu(home, text, "Report", "CONFIRM")
        Screens.await { StandInServer.store().reported(email, id) }
    }
}
