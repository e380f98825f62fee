package content

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.activity.OviaVideoActivity
import com.britezo.parenting.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import run.Screens
import stubserver.StandInServer
import stubserver.Videos
import web.WebViewFragment

/**
 * Articles: the category list of the Community tab (no community for this user), a category's page
 * in the web view, a link to the app's own site from it in a custom tab, search, videos, and a
 * topic's article pager by age with its age categories.
 */
@RunWith(RobolectricTestRunner::class)
class ArticlesTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StandInServer.start()
        }
    }

    @After
    fun endProcess() = Screens.endProcess()

    /** Two articles on the server, a parent signed in, on the Articles tab. */
    private fun articlesTab(): Activity {
        StandInServer.store().clear()
        StandInServer.store().addArticle("Sleep", "Naps", "How long should a baby nap?")
        StandInServer.store().addArticle("Feeding", null, "Starting solids")
        val main = Screens.signedIn()
        main.findViewById<View>(R.id.coaching_tab).performClick()
        return main
    }

    @Test
    fun browseCategoriesAndOpenASubcategoryInTheWebView() {
        val main = articlesTab()
        Screens.await { Screens.texts(main).containsAll(listOf("Sleep", "Feeding")) }
        assertTrue(Screens.texts(main).none { it == "Naps" })

        Nodes.tap(main, "Sleep")
        Nodes.tap(main, "Naps")
        val web = Screens.launch(shadowOf(main).nextStartedActivity)
        val page = shadowOf(webView(web.window.decorView)!!).lastLoadedUrl
        assertEquals("https://www.parentapp.example/articles/category/sleep/naps", page?.substringBefore('?'))
    }

    @Test
    fun aLinkToTheAppsSiteOpensInACustomTab() {
        // The device's default browser offers custom tabs.
        val browser = "com.example.browser"
        val pm = shadowOf(ApplicationProvider.getApplicationContext<android.content.Context>().packageManager)
        pm.addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("http://")),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = browser; name = "Browser" } })
        pm.addResolveInfoForIntent(Intent("android.support.customtabs.action.CustomTabsService").setPackage(browser),
            ResolveInfo().apply { serviceInfo = ServiceInfo().apply { packageName = browser; name = "Tabs" } })
        val main = Screens.signedIn()
        // A category's page, as the Articles tab opens it.
        val web = Screens.launch(WebViewFragment.createIntent(main, "https://www.parentapp.example/articles/category/sleep"))
        val view = webView(web.window.decorView)!!
        // The parent taps a link to the app's privacy page: the web view asks its client, as it does on a tap.
        val link = "https://www.app.example/privacy"
        shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(link)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        val tab = shadowOf(web).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, tab.action)
        assertEquals(link, tab.dataString)
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"))
        assertTrue(web.isFinishing)
    }

    /** Native graphics: the tabs' screens slide in and out as frames are drawn, Compose content among them. */
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    @Test
    fun searchArticlesFromTheArticlesTab() {
        val main = articlesTab()
        Screens.idle()
        // Left for the More tab and come back to, the tab's toolbar holds one search item.
        main.findViewById<View>(R.id.more_tab).performClick()
        drawFrames(main)
        main.findViewById<View>(R.id.coaching_tab).performClick()
        drawFrames(main)
        val menu = shadowOf(main).optionsMenu
        assertEquals(1, (0 until menu.size()).count { menu.getItem(it).itemId == R.id.action_search })
        shadowOf(main).clickMenuItem(R.id.action_search)
        val search = Screens.launch(shadowOf(main).nextStartedActivity)
        // The search field is the search menu item's action view.
        val field = shadowOf(search).optionsMenu.findItem(app.resources.ViewIds.searchItem).actionView!!
            .findViewById<EditText>(app.resources.ViewIds.searchInput)
        field.setText("nap")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        Screens.await { "How long should a baby nap?" in Screens.texts(search) }
        assertTrue("Starting solids" !in Screens.texts(search))
    }

    @Test
    fun browseVideosByTopicAndAgeAndPlayOne() {
        Videos.clear()
        Videos.add("Sleep", "0-3 months", "Swaddling", "https://videos.parentapp.example/swaddling.mp4")
        Videos.add("Feeding", "4-6 months", "First solids", "https://videos.parentapp.example/solids.mp4")
        val main = Screens.signedIn()
        // As the More tab's Videos row opens it.
        val videos = Screens.launch(BaseFragmentHolderActivity.createLaunchIntent(main, "VideosFragment"))
        Screens.await { Screens.texts(videos).containsAll(listOf("Sleep", "Feeding")) }
        assertTrue("0-3 months" !in Screens.texts(videos))

        Nodes.tap(videos, "Sleep")
        val topic = Screens.launch(shadowOf(videos).nextStartedActivity)
        Screens.await { "0-3 months" in Screens.texts(topic) }
        assertTrue("4-6 months" !in Screens.texts(topic))
        tapView(topic, "0-3 months")
        Screens.await { "Swaddling" in Screens.texts(topic) }
        tapView(topic, "Swaddling")
        val player = Screens.launch(shadowOf(topic).nextStartedActivity) as OviaVideoActivity
        assertEquals("https://videos.parentapp.example/swaddling.mp4",
            player.player!!.currentMediaItem!!.localConfiguration!!.uri.toString())
    }

    @Test
    fun aTopicLinkOpensItsPagerByAgeAndBackLeadsToItsAgeCategories() {
        Videos.clear()
        Videos.add("Sleep", "0-3 months", "Swaddling", "https://videos.parentapp.example/swaddling.mp4")
        Videos.add("Sleep", "4-6 months", "Early bedtime", "https://videos.parentapp.example/bedtime.mp4")
        Videos.add("Feeding", "4-6 months", "First solids", "https://videos.parentapp.example/solids.mp4")
        Screens.signedIn()
        // The link to the Sleep topic (type 1): the app stacks its screens, the pager on top.
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        while (shadowOf(app).nextStartedActivity != null) continue
        val link = Screens.launch(Screens.startIntent("parenting://videos?category_id=1"))
        // The screens start once the link's route has run; they are gathered as they come.
        val stack = mutableListOf<android.content.Intent>()
        Screens.await {
            stack += generateSequence { shadowOf(link).nextStartedActivity ?: shadowOf(app).nextStartedActivity }
            stack.any { it.getStringExtra("fragTag") == "ArticlesPagerFragment" }
        }
        val pager = Screens.launch(stack.first { it.getStringExtra("fragTag") == "ArticlesPagerFragment" })
        Screens.await { "Swaddling" in shownPage(pager) }
        assertEquals("Sleep", pager.title.toString())
        swipeLeft(pager)
        Screens.await { "Early bedtime" in shownPage(pager) }
        assertTrue("Swaddling" !in shownPage(pager) && "First solids" !in shownPage(pager))

        // Back: the topic's age categories; the parent picks the older one.
        val ages = Screens.launch(stack.first { it.getStringExtra("fragTag") == "AgeCategoriesFragment" })
        Screens.await { Screens.texts(ages).containsAll(listOf("0-3 months", "4-6 months")) }
        assertEquals("Sleep", ages.title.toString())
        tapView(ages, "4-6 months")
        Screens.await { "Early bedtime" in shownPage(ages) }
    }

    /** The texts of the pager's page on screen (the pager keeps the pages beside it laid out off screen). */
    private fun shownPage(activity: Activity): List<String> {
        val pager = pagerOf(activity.window.decorView) ?: return emptyList()
        val page = (0 until pager.childCount).map(pager::getChildAt).firstOrNull { it.left == pager.scrollX }
        fun texts(view: View): List<String> = when (view) {
            is TextView -> listOf(view.text.toString())
            is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
        return page?.let(::texts).orEmpty()
    }

    /** A finger's swipe from right to left across the pager. */
    private fun swipeLeft(activity: Activity) {
        val pager = pagerOf(activity.window.decorView)!!
        val y = pager.height / 2f
        var time = android.os.SystemClock.uptimeMillis()
        val down = time
        fun touch(action: Int, x: Float) {
            pager.dispatchTouchEvent(android.view.MotionEvent.obtain(down, time, action, x, y, 0))
            time += 16
        }
        touch(android.view.MotionEvent.ACTION_DOWN, pager.width * 0.9f)
        for (step in 1..10) touch(android.view.MotionEvent.ACTION_MOVE, pager.width * (0.9f - 0.08f * step))
        touch(android.view.MotionEvent.ACTION_UP, pager.width * 0.1f)
        // The pager settles on its page as frames are drawn.
        drawFrames(activity)
    }

    /** Draws [activity]'s frames for about a second, as the screen would: the host draws none by itself. */
    private fun drawFrames(activity: Activity) {
        val decor = activity.window.decorView
        val frame = android.graphics.Canvas(android.graphics.Bitmap.createBitmap(decor.width, decor.height, android.graphics.Bitmap.Config.ARGB_8888))
        repeat(60) {
            decor.draw(frame)
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16))
        }
    }

    private fun pagerOf(view: View): ViewPager? = when (view) {
        is ViewPager -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { pagerOf(view.getChildAt(it)) }
        else -> null
    }

    /** Taps the view showing exactly [text], or the clickable view holding it. */
    private fun tapView(activity: Activity, text: String) {
        fun find(view: View): View? = when {
            view is TextView && view.text.toString() == text -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        generateSequence(find(activity.window.decorView)) { it.parent as? View }.first { it.isClickable }.performClick()
        Screens.idle()
    }

    private fun webView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { webView(view.getChildAt(it)) }
        else -> null
    }
}
