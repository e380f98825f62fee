package run

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.recyclerview.widget.RecyclerView
import com.britezo.parenting.R
import org.robolectric.Shadows.shadowOf

/** Steps that several jobs begin with, taken through the app's screens as the parent takes them. */
object Steps {

    /**
     * Adds a child named [name] from the main screen's More tab, as the parent does (the device
     * online), and returns once the settings sync the screen then starts has brought the family and
     * the parenting mode home; returns the last restart of the main screen that sync started (the
     * others are forgotten), for a test that goes on as the app does rather than opening it again.
     */
    fun addChildFromProfile(main: Activity, name: String): android.content.Intent? {
        // Online from the start, as the parent's phone is: the syncs that the sign-up queued run
        // before the child is saved.
        Screens.networkUp()
        tapMoreRow(main, "Profile")
        val profile = Screens.launch(started(main, "ProfileFragment"))
        val addChildren = main.getString(R.string.add_children)
        Screens.await { Screens.texts(profile).contains(addChildren) }
        tap(Screens.nodes(profile), addChildren)
        val screen = Screens.launch(started(profile, "SettingsAddChildrenFragment"))
        Screens.await { Screens.texts(screen).contains("Name, child 1") }
        type(screen, "Name, child 1", name)
        type(screen, "Date of birth, child 1", "06/01/2025")
        choose("Gender, child 1", "Girl")
        choose("Relationship, child 1", "Parent")
        // Next is the list's last item (after the error summary, the child and "Add another child").
        Screens.nodes(screen).first { it.config.contains(SemanticsActions.ScrollToIndex) }
            .config[SemanticsActions.ScrollToIndex].action?.invoke(3)
        Screens.idle()
        tap(Screens.nodes(screen), "Next")
        Screens.await { screen.isFinishing }
        profile.finish()
        val app = com.britezo.parenting.application.ParentingApplication.instance
        val work = androidx.work.WorkManager.getInstance(app)
        Screens.await { database.ParentingDatabase.getInstance().getChildProfiles().any { it.name == name } &&
            (app.settings as com.britezo.parenting.application.ParentingPreferences).parentingAppMode == 1 &&
            work.getWorkInfosForUniqueWork("BaseSettingsWorker").get().all { it.state.isFinished } }
        Screens.idle()
        return generateSequence { shadowOf(app).nextStartedActivity }
            .lastOrNull { it.flags and android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK != 0 }
    }

    /** Taps the row [text] of the main screen's More tab. */
    fun tapMoreRow(main: Activity, text: String) {
        main.findViewById<View>(R.id.more_tab).performClick()
        Screens.idle()
        // The More list gets no frames here: it is laid out as the screen would, then its row tapped.
        val list = (main as androidx.fragment.app.FragmentActivity).supportFragmentManager
            .findFragmentByTag("MoreFragment")!!.requireView() as RecyclerView
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        (0 until list.childCount).map { list.getChildAt(it) as TextView }
            .first { it.text.toString().removeSuffix(" •") == text }.performClick()
    }

    /**
     * Shares a [width] x 8 PNG into the app from another app's files (ACTION_SEND, as the system
     * delivers it), waits until the new entry's form shows it, and saves it for [child] titled
     * [title]; returns the shared file. Native graphics: the form adds the image to the gallery.
     */
    fun shareImageAsEntry(child: String, title: String, width: Int = 8): java.io.File {
        val context = androidx.test.core.app.ApplicationProvider.getApplicationContext<android.app.Application>()
        val image = java.io.File(context.cacheDir, "shared.png")
        javax.imageio.ImageIO.write(java.awt.image.BufferedImage(width, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", image)
        while (shadowOf(context).nextStartedActivity != null) Unit // what earlier screens started
        val router = Screens.launch(android.content.Intent(android.content.Intent.ACTION_SEND).setType("image/png")
            .setPackage(context.packageName).putExtra(android.content.Intent.EXTRA_STREAM, android.net.Uri.fromFile(image)))
        // The entry form the router opens (late starts of earlier screens may come before it).
        var form: android.content.Intent? = null
        Screens.await { form = next(router); form?.getStringExtra("fragTag") == "AddEntryFragment" }
        val entry = Screens.launch(form!!)
        val photo = context.getString(R.string.uploaded_by_user)
        Screens.await { Screens.nodes(entry).any { photo in label(it) } }
        tap(Screens.nodes(entry), child)
        type(entry, "Title", title)
        tap(Screens.nodes(entry), "Save")
        Screens.await { entry.isFinishing }
        return image
    }

    /**
     * Opens the app again from its launcher, as the parent does, and returns the main screen. What
     * earlier screens had started is forgotten first: the record of started screens is one for all.
     */
    fun launchAgain(): Activity {
        val app = androidx.test.core.app.ApplicationProvider.getApplicationContext<android.app.Application>()
        while (shadowOf(app).nextStartedActivity != null) Unit
        return Screens.fromLauncher()
    }

    private fun next(from: Activity) = shadowOf(from).nextStartedActivity
        ?: shadowOf(androidx.test.core.app.ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity

    /** The screen of fragment [tag] that [from] started (the record also holds the app's late restarts). */
    fun started(from: Activity, tag: String): android.content.Intent {
        var found: android.content.Intent? = null
        Screens.await { found = generateSequence { next(from) }.firstOrNull { it.getStringExtra("fragTag") == tag }; found != null }
        return found!!
    }

    private fun label(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    /** Taps the first of [nodes] labelled [text] (or starting with it), or the clickable node that holds it. */
    private fun tap(nodes: List<SemanticsNode>, text: String) {
        var at: SemanticsNode? = nodes.first { n -> label(n).any { it.startsWith(text) } }
        while (at != null && !at.config.contains(SemanticsActions.OnClick)) at = at.parent
        at!!.config[SemanticsActions.OnClick].action?.invoke()
        Screens.idle()
    }

    private fun type(activity: Activity, field: String, value: String) {
        var at: SemanticsNode? = Screens.nodes(activity).first { n -> label(n).any { it.startsWith(field) } }
        while (at != null && !at.config.contains(SemanticsActions.SetText)) at = at.parent
        at!!.config[SemanticsActions.SetText].action?.invoke(AnnotatedString(value))
        Screens.idle()
    }

    /** Taps the toolbar action of [activity] whose action view reads [text]. */
    fun tapAction(activity: Activity, text: String) {
        fun find(view: View): View? = when {
            view is android.widget.TextView && view.text.toString() == text && view.isShown -> view
            view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        (find(activity.window.decorView) ?: error("no \"$text\" action")).performClick()
        Screens.idle()
    }

    /** Every Compose node of every window, the newest window first (a dropdown's menu is a popup). */
    private fun windowNodes(): List<SemanticsNode> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val views = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<*>
        return Screens.nodes(*views.filterIsInstance<View>().reversed().toTypedArray())
    }

    /** Taps the item [label] of the popup menu just opened (the list in the newest window), as the "+" button's menu shows it. */
    fun tapMenuItem(label: String) {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val windows = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<*>
        fun lists(view: View): List<android.widget.ListView> = if (view is android.widget.ListView) listOf(view)
            else (view as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).flatMap { lists(group.getChildAt(it)) } }.orEmpty()
        val menu = windows.filterIsInstance<View>().reversed().flatMap(::lists).first()
        val position = (0 until menu.adapter.count).first { menu.adapter.getItem(it).toString() == label }
        menu.performItemClick(null, position, menu.adapter.getItemId(position))
        Screens.idle()
    }

    /** Opens the dropdown field labelled [field] and taps [option] in its menu. */
    fun choose(field: String, option: String) {
        fun clickable(node: SemanticsNode): SemanticsNode? =
            if (node.config.contains(SemanticsActions.OnClick)) node
            else node.children.firstNotNullOfOrNull { clickable(it) }
        val box = windowNodes().first { n -> label(n).any { it.contains(field) } }
        clickable(box)!!.config[SemanticsActions.OnClick].action?.invoke()
        Screens.idle()
        var at: SemanticsNode? = windowNodes().first { n -> label(n).contains(option) }
        while (at != null && !at.config.contains(SemanticsActions.OnClick)) at = at.parent
        at!!.config[SemanticsActions.OnClick].action?.invoke()
        Screens.idle()
    }
}
