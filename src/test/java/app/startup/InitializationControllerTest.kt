/*
 * Checks that InitializationController runs its initializers in an order of its own rather than
 * the order they were registered in, and that it can look them up by name afterwards. A Timber
 * tree set up before each test records every logged message, so the assertion can compare the
 * exact messages in the order they were logged.
 */
package app.startup

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InitializationControllerTest {

    private val logged = mutableListOf<String>()

    @Before
    fun plantTree() {
        // Every message logged through Timber, from any initializer, is appended to logged in
        // arrival order.
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                logged += message
            }
        })
    }

    @After
    fun uprootTrees() {
        // Removing the tree keeps later tests from writing into this test's list.
        Timber.uprootAll()
        run.Screens.endProcess()
    }

    @Test
    fun initializersRunByPriorityNotRegistrationOrder() {
        val picasso = PicassoInitializer(OkHttpClient())
        val controller = InitializationController(picasso)
        controller.addInitializers(DebugLoggingInitializer())

        controller.initializeAll(ApplicationProvider.getApplicationContext())

        // DebugLoggingInitializer was added after PicassoInitializer, yet its message comes first.
        assertEquals(
            listOf(
                "A tree has been planted",
                "DebugLoggingInitializer has been initialized",
                "PicassoInitializer has been initialized",
            ),
            logged,
        )
        // Lookup by name returns the same instance that was passed in, and a name that was never
        // registered returns null.
        assertSame(picasso, controller.findInitializer("PicassoInitializer"))
        assertNull(controller.findInitializer("AmplifyInitializer"))
    }
}
