package content

import android.app.Activity
import com.dordevan.coaching.ui.CoachingActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import run.Screens
import stubserver.StandInServer

/** Coaching: start a conversation from the inbox, then read it and reply. */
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

    private fun shows(activity: Activity, text: String) = Screens.texts(activity).any { it.contains(text) }

    @Test
    fun startAConversationThenOpenItAndReply() {
        StandInServer.store().addCoachingSender("Casey", "COACH")
        val main = Screens.signedIn()
        val inbox = Screens.launch(CoachingActivity.createIntent(main, "CoachingInboxFragment"))
        Nodes.tapIcon(inbox)
        val start = Screens.launch(shadowOf(inbox).nextStartedActivity)
        Nodes.type(start, "Subject", "Naps")
        Nodes.type(start, "Write a message", "How long should my baby nap?")
        Nodes.tap(start, "Send")
        Screens.await { start.isFinishing }

        val reloaded = Screens.launch(CoachingActivity.createIntent(main, "CoachingInboxFragment"))
        Screens.await { shows(reloaded, "How long should my baby nap?") }
        Nodes.tap(reloaded, "How long should my baby nap?")
        val conversation = Screens.launch(shadowOf(reloaded).nextStartedActivity)
        Screens.await { shows(conversation, "How long should my baby nap?") }
        Nodes.type(conversation, "Message", "Thank you!")
        Nodes.tap(conversation, "Send")
        runCatching { Screens.await { shows(conversation, "Thank you!") } }.onFailure {
            println("=== conversation: " + Screens.texts(conversation))
            throw it
        }
        assertTrue(shows(conversation, "How long should my baby nap?"))
    }
}
