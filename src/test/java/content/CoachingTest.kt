/*
 * Drives the coaching screens against StandInServer, a server started once for the whole class.
 * Each test signs in with a fresh email, seeds senders, messages or an away message in the
 * server's store, and opens CoachingActivity on the inbox. It then reads and acts on the Compose
 * tree through Nodes, and checks either the store or the intent that was started next.
 */
package content

import com.dordevan.coaching.ui.CoachingActivity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import run.Screens
import stubserver.StandInServer

/** Coaching: start a conversation from the inbox; read a coach's message and reply. */
@RunWith(RobolectricTestRunner::class)
class CoachingTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            // The server and its store last for the whole class, so tests keep their data apart by
            // email rather than by clearing it.
            StandInServer.start()
        }
    }

    /**
     * Screens.endProcess runs after each test.
     */
    @After
    fun endProcess() = Screens.endProcess()

    @Test
    fun startAConversationFromTheInbox() {
        StandInServer.store().addCoachingSender("Casey", "COACH")
        // System.nanoTime makes each email unique, so coachingMessages(email) only sees this
        // test's messages.
        val email = "parent${System.nanoTime()}@example.com"
        val main = Screens.signedIn(email)
        val inbox = Screens.launch(CoachingActivity.createIntent(main, "CoachingInboxFragment"))
        // "Learn more" appearing is the sign that the inbox has loaded before the icon is tapped.
        Screens.await { Nodes.all(inbox).any { Nodes.textOf(it) == "Learn more" } }
        Nodes.tapIcon(inbox)
        val start = Screens.launch(shadowOf(inbox).nextStartedActivity)
        Nodes.type(start, "Subject", "Naps")
        Nodes.type(start, "Write a message", "How long should my baby nap?")
        Nodes.tap(start, "Send")
        // The longer await gives the send time to finish, and the screen closes once it has.
        Screens.await(30) { start.isFinishing }
        // Exactly one message must be stored, which also shows that the subject is not stored as a
        // message.
        assertEquals(listOf("How long should my baby nap?"), StandInServer.store().coachingMessages(email))
    }

    @Test
    fun readACoachsMessageAndReply() {
        val coach = StandInServer.store().addCoachingSender("Robin", "COACH")
        val email = "parent${System.nanoTime()}@example.com"
        val main = Screens.signedIn(email)
        // The message is added after sign-in, under that user's email, so the inbox picks it up
        // when it loads.
        StandInServer.store().addCoachingMessage(email, coach, "Sleep", "How is your baby sleeping?")
        val inbox = Screens.launch(CoachingActivity.createIntent(main, "CoachingInboxFragment"))
        Screens.await { Nodes.all(inbox).any { Nodes.textOf(it) == "How is your baby sleeping?" } }
        Nodes.tap(inbox, "How is your baby sleeping?")
        val conversation = Screens.launch(shadowOf(inbox).nextStartedActivity)
        Screens.await { Nodes.all(conversation).any { Nodes.textOf(it) == "How is your baby sleeping?" } }
        // The reply box is the screen's one text field.
        Nodes.all(conversation).first { it.config.getOrNull(SemanticsActions.SetText) != null }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Better since bedtime moved"))
        // The reply is sent, and the store is checked first to confirm it reached the server
        // before the screen is checked.
        Nodes.tap(conversation, "Send")
        Screens.await { StandInServer.store().coachingMessages(email) == listOf("Better since bedtime moved") }
        // The reply shows among the messages (not only in the box, which empties).
        Screens.await {
            // Every node's Text entries are searched, which excludes the text field's edit text,
            // so a match must be a shown message.
            Nodes.all(conversation).any { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == "Better since bedtime moved" } == true }
        }
    }

    @Test
    fun aCoachsMessageWithTwoAppLinksReadsInOrderInTheInbox() {
        val coach = StandInServer.store().addCoachingSender("Robin", "COACH")
        val email = "parent${System.nanoTime()}@example.com"
        val main = Screens.signedIn(email)
        StandInServer.store().addCoachingMessage(email, coach, "Help", "Tap app://support or app://report-birth today.")
        val inbox = Screens.launch(CoachingActivity.createIntent(main, "CoachingInboxFragment"))
        Screens.await { Nodes.all(inbox).any { Nodes.textOf(it) == "Tap Support or Report a birth today." } }
    }

    @Test
    fun aWebAddressInTheAwayMessageOpensAsAWebPage() {
        val coach = StandInServer.store().addCoachingSender("Robin", "COACH")
        val email = "parent${System.nanoTime()}@example.com"
        val main = Screens.signedIn(email)
        StandInServer.store().addCoachingMessage(email, coach, "Sleep", "How is your baby sleeping?")
        StandInServer.store().setCoachingAwayMessage(email, "Back Monday. Read www.example.com meanwhile.")
        val inbox = Screens.launch(CoachingActivity.createIntent(main, "CoachingInboxFragment"))
        Screens.await { Nodes.all(inbox).any { Nodes.textOf(it) == "How is your baby sleeping?" } }
        Nodes.tap(inbox, "How is your baby sleeping?")
        val conversation = Screens.launch(shadowOf(inbox).nextStartedActivity)
        // away() searches the tree again on each call, so it sees nodes created after
        // recomposition.
        fun away() = Nodes.all(conversation).flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }
            .firstOrNull { it.text.contains("www.example.com") }
        Screens.await { away() != null }
        // The parent taps the address.
        val link = away()!!.getLinkAnnotations(0, away()!!.length).first().item as LinkAnnotation.Clickable
        link.linkInteractionListener!!.onClick(link)
        val web = shadowOf(conversation).nextStartedActivity
        assertEquals("http://www.example.com", web.getBundleExtra("arguments")!!.getString("url"))
    }
}
