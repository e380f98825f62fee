package run

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.britezo.parenting.R
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.annotation.GraphicsMode
import stubserver.StandInServer
import java.io.File
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.EmptyCoroutineContext

/**
 * The README's start command (./run-app): starts the app from its launcher, or from the intent
 * that -Dstart.uri names (a deep link, delivered as ACTION_VIEW), follows every activity the
 * screens start as the system would, then prints the text the last screen shows and saves a
 * screenshot to -Dstart.png. Not a test: surefire runs it only when asked by name. The app talks
 * to the stand-in backend (stubs/server), started before the application is created.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    companion object {
        /** Runs before Robolectric creates the application, so the app's Retrofit gets the server's URL. */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StandInServer.start()
        }
    }

    @Test
    fun start() {
        val activity = Screens.follow(Screens.startIntent(System.getProperty("start.uri")))
        println("=== ${activity.javaClass.name}")
        Screens.texts(activity).forEach { println(it) }
        val png = File(System.getProperty("start.png") ?: "screen.png")
        Screens.screenshot(activity, png)
        println("=== screenshot: ${png.absolutePath}")
    }
}

/** Starting and reading screens under Robolectric, for StartApp and the tests. */
object Screens {

    /** The launcher's intent, or a VIEW intent for [uri]. */
    fun startIntent(uri: String?): Intent {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        return if (uri.isNullOrEmpty()) {
            context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        } else {
            Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(context.packageName)
        }
    }

    /** Starts [intent]'s activity, lets time pass, and follows what it starts, up to [steps]. */
    fun follow(intent: Intent, steps: Int = 10): Activity {
        var activity = launch(intent)
        repeat(steps) {
            val next = shadowOf(activity).nextStartedActivity
                ?: shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
                    .nextStartedActivity
                ?: return activity
            activity = launch(next)
        }
        return activity
    }

    fun launch(intent: Intent): Activity {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        if (providersOf !== context) resumeComposeFrames()
        createProviders(context)
        // Frames come as the test lets time pass (idle, await), not on every vsync request: an
        // endless animation (a progress spinner) would otherwise keep the looper busy forever.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        val component = intent.component
            ?: intent.resolveActivity(context.packageManager)
            ?: error("no activity for $intent")
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(component.className) as Class<Activity>
        // A new task (FLAG_ACTIVITY_CLEAR_TASK: the app's restart of its main screen) ends the
        // activities before it, as Android does; Robolectric would leave them running.
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
            running.filterNot { it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
            running.clear()
        }
        val controller = Robolectric.buildActivity(type, intent.setComponent(component)).setup()
        running += controller
        idle()
        return controller.get()
    }

    /** Turns the phone to landscape: [activity] is made again, as Android does on a rotation; returns the new one. */
    fun turn(activity: Activity): Activity {
        org.robolectric.RuntimeEnvironment.setQualifiers("+land")
        return controllerOf(activity).configurationChange().visible().get()
    }

    /** The controller of [activity], started by [launch], to take it through leaving (Home) and coming back. */
    fun controllerOf(activity: Activity) = running.first { it.get() === activity }

    /** The activities this process started, for a new task to end. */
    private val running = mutableListOf<org.robolectric.android.controller.ActivityController<Activity>>()

    private var providersOf: android.content.Context? = null

    /**
     * Compose's main-thread dispatchers outlive a test; when Robolectric drops the callback one of
     * them had posted (a frame for a spinner), it waits for it forever and no screen of a later test
     * recomposes. Their "posted" flags are cleared and they post again, once per process.
     */
    private fun resumeComposeFrames() {
        for (context in listOf(AndroidUiDispatcher.Main, AndroidUiDispatcher.CurrentThread)) {
            val dispatcher = context[ContinuationInterceptor] as AndroidUiDispatcher
            for (flag in listOf("scheduledTrampolineDispatch", "scheduledFrameDispatch")) {
                AndroidUiDispatcher::class.java.getDeclaredField(flag).apply { isAccessible = true }
                    .setBoolean(dispatcher, false)
            }
            dispatcher.dispatch(EmptyCoroutineContext, Runnable {})
        }
    }

    /**
     * Creates the content providers the manifest declares (Firebase's init provider among them),
     * as Android does when it starts the process: Robolectric creates them only when first asked.
     */
    private fun createProviders(context: android.content.Context) {
        if (providersOf === context) return
        providersOf = context
        val info = context.packageManager.getPackageInfo(context.packageName,
            android.content.pm.PackageManager.GET_PROVIDERS)
        info.providers?.forEach { context.contentResolver.acquireContentProviderClient(it.authority)?.close() }
    }

    /**
     * Ends the "process" after a test: Robolectric creates the application again for the next
     * test in the same class loader, so the singletons that the application sets up once per
     * process (Picasso, WorkManager, which watches the network through that test's callbacks, the
     * local broadcast manager, the S3 uploads) are cleared, and the databases they hold are closed.
     */
    fun endProcess() {
        running.clear()
        if (Looper.getMainLooper() == null) return // no application yet, so no singletons either
        // Robolectric deletes this test's files next: a database left open on a deleted file
        // shares SQLite's per-file records with a later test's new file that gets the same inode
        // number, which crashed the JVM (exit 134). All are closed, once WorkManager's start-up
        // task (which opens its own) has run. S3's transfers, which keep theirs in statics, and
        // the uploads' singletons (SingletonHolder) that hold them are made again: the next
        // test's records number their transfers from 1 again.
        androidx.work.impl.WorkManagerImpl.getInstance()?.let { work ->
            val done = java.util.concurrent.CountDownLatch(1)
            work.workTaskExecutor.executeOnTaskThread { done.countDown() }
            done.await(10, java.util.concurrent.TimeUnit.SECONDS)
        }
        val transfers = "com.amazonaws.mobileconnectors.s3.transferutility."
        for ((type, field) in listOf("TransferDBUtil" to "transferDBBase", "TransferStatusUpdater" to "transferStatusUpdater",
                "TransferStatusUpdater" to "dbUtil")) {
            reset(Class.forName(transfers + type), field)
        }
        for (type in listOf(com.dordevan.awssdkwrapper.AwsUtility::class.java, com.dordevan.awssdkwrapper.AwsPhotoUpload::class.java)) {
            val create = type.getDeclaredConstructor(android.content.Context::class.java).apply { isAccessible = true }
            val holder = type.getField("Companion").get(null)
            reset(com.dordevan.awssdkwrapper.SingletonHolder::class.java, "instance", holder)
            reset(com.dordevan.awssdkwrapper.SingletonHolder::class.java, "creator", holder) { context: android.content.Context -> create.newInstance(context) }
        }
        val open = android.database.sqlite.SQLiteDatabase::class.java.getDeclaredMethod("getActiveDatabases").apply { isAccessible = true }
        (open.invoke(null) as List<*>).forEach { (it as android.database.sqlite.SQLiteDatabase).close() }
        reset(com.squareup.picasso.Picasso::class.java, "singleton")
        for (field in listOf("sDelegatedInstance", "sDefaultInstance")) reset(androidx.work.impl.WorkManagerImpl::class.java, field)
        // Its receivers would outlive their activities, which no test destroys: a main screen of an
        // earlier test, reading this test's settings, would redraw its tabs on a later broadcast.
        reset(androidx.localbroadcastmanager.content.LocalBroadcastManager::class.java, "mInstance")
    }

    /** Sets [field] of [type] (a static one unless [holder] is given) to [value], as a new process has it. */
    private fun reset(type: Class<*>, field: String, holder: Any? = null, value: Any? = null) =
        type.getDeclaredField(field).apply { isAccessible = true }.set(holder, value)

    /**
     * Signs a new parent up from the start, as the user would (welcome screen, the parent's
     * details, consents, email and password), then starts the app again from its launcher and
     * returns the screen it lands on (MainActivity). [email] is a new address unless given.
     */
    fun signedIn(email: String = "parent${System.nanoTime()}@example.com"): Activity {
        signUp(email)
        return fromLauncher()
    }

    /** Starts the app from its launcher and returns the screen it lands on, past the splash. */
    fun fromLauncher(): Activity {
        val first = follow(startIntent(null))
        if (first !is com.britezo.parenting.ui.activities.SplashActivity) return first
        // The splash starts the main screen once the server's answer (the theme) has come.
        var next: Intent? = null
        await { next = shadowOf(first).nextStartedActivity; next != null }
        return follow(next!!)
    }

    /** Sign-up from the launcher; returns when the app holds an access token and onboarding has passed. */
    fun signUp(email: String, password: String = "Secret123!") {
        val app = com.britezo.parenting.application.ParentingApplication.instance
        val welcome = follow(startIntent(null))
        await { app.settings.userCountryCode != null }
        welcome.findViewById<View>(R.id.new_account_btn).performClick()
        val screen = launch(shadowOf(welcome).nextStartedActivity)
        screen.findViewById<EditText>(R.id.first_name).setText("Alex")
        screen.findViewById<EditText>(R.id.last_name).setText("Parent")
        screen.findViewById<EditText>(R.id.date_of_birth).setText("03/05/1990")
        screen.findViewById<View>(R.id.future_parent).performClick()
        screen.findViewById<View>(R.id.next_btn).performClick()
        idle()
        await { screen.findViewById<View>(R.id.consent) != null }
        tickAll(screen.findViewById(R.id.consent))
        screen.findViewById<EditText>(R.id.email).setText(email)
        screen.findViewById<EditText>(R.id.password).setText(password)
        screen.findViewById<View>(R.id.email_btn).performClick()
        await { app.settings.isOnboardedWithAccount }
    }

    /** Ticks every unticked check box or switch under [view]. */
    fun tickAll(view: View) {
        if (view is CompoundButton && !view.isChecked) view.performClick()
        if (view is ViewGroup) for (i in 0 until view.childCount) tickAll(view.getChildAt(i))
    }

    /** Runs the main looper until [done] holds (the server answers on other threads), or fails. */
    fun await(seconds: Long = 30, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /** Runs the main looper through [seconds] of time, as the screens' delays expect. */
    fun idle(seconds: Long = 3) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
    }

    /**
     * Every Compose semantics node (unmerged) in the activity's visible views, in drawing order,
     * after a layout pass: the host draws no frames, and Compose lays out changed content (lazy
     * rows above all) in its draw pass, so each Compose view is asked for a layout first.
     */
    fun nodes(activity: Activity): List<SemanticsNode> = nodes(activity.window.decorView)

    /** The same for the views under [roots] (windows: an activity's, a dialog's), in that order. */
    fun nodes(vararg roots: View): List<SemanticsNode> {
        fun layout(view: View) {
            if (view is ViewRootForTest) view.requestLayout()
            if (view is ViewGroup) for (i in 0 until view.childCount) layout(view.getChildAt(i))
        }
        roots.forEach(::layout)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        val out = mutableListOf<SemanticsNode>()
        fun walk(node: SemanticsNode) {
            out += node
            node.children.forEach(::walk)
        }
        fun walk(view: View) {
            if (view.visibility != View.VISIBLE) return
            if (view is ViewRootForTest) walk(view.semanticsOwner.unmergedRootSemanticsNode)
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        roots.forEach(::walk)
        return out
    }

    /** The device is online: its default network has validated internet (WorkManager's network constraint). */
    fun networkUp() {
        val cm = ApplicationProvider.getApplicationContext<android.content.Context>()
            .getSystemService(android.net.ConnectivityManager::class.java)
        val network = cm.activeNetwork!!
        val caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(network, caps)
        shadowOf(cm).networkCallbacks.forEach { it.onCapabilitiesChanged(network, caps) }
    }

    /** The visible texts of the activity's views and Compose nodes, in drawing order. */
    fun texts(activity: Activity): List<String> {
        val out = mutableListOf<String>()
        collect(activity.window.decorView, out)
        return out
    }

    private fun collect(view: View, out: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is ViewRootForTest) {
            collect(view.semanticsOwner.unmergedRootSemanticsNode, out)
        }
        if (view is TextView && !view.text.isNullOrBlank()) out += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), out)
    }

    private fun collect(node: SemanticsNode, out: MutableList<String>) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { out += it.text }
        node.children.forEach { collect(it, out) }
    }

    fun screenshot(activity: Activity, file: File) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1),
            Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
