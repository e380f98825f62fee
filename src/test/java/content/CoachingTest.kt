package content

import com.dordevan.coaching.ui.CoachingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import run.Screens
import stubserver.StandInServer

/** Coaching: start a conversation from the inbox. */
@RunWith(RobolectricTestRunner::class)
class CoachingTest {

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
    fun startAConversationFromTheInbox() {
        StandInServer.store().addCoachingSender("Casey", "COACH")
        val email = "parent${System.nanoTime()}@example.com"
        val main = Screens.signedIn(email)
        val inbox = Screens.launch(CoachingActivity.createIntent(main, "CoachingInboxFragment"))
        Screens.await { Nodes.all(inbox).any { Nodes.textOf(it) == "Learn more" } }
        Nodes.tapIcon(inbox)
        val start = Screens.launch(shadowOf(inbox).nextStartedActivity)
        Nodes.type(start, "Subject", "Naps")
        Nodes.type(start, "Write a message", "How long should my baby nap?")
        Nodes.tap(start, "Send")
        Screens.await(30) { start.isFinishing }
        assertEquals(listOf("How long should my baby nap?"), StandInServer.store().coachingMessages(email))
    }
}
