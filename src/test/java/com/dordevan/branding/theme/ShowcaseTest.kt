/*
 * Renders the Showcase screen inside BrandedTheme in a plain activity and checks two things.
 * First, that its texts are present, found through Screens.texts. Second, that drawing the window
 * gives a varied picture rather than an empty one. The pixel check only works because native
 * graphics mode draws real pixels into the bitmap.
 */
package com.dordevan.branding.theme

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import run.Screens

/**
 * Native mode makes view.draw fill the bitmap with real pixels, which the colour count below
 * relies on.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application::class)
class ShowcaseTest {

    @Test
    fun showcaseDrawsThroughTheDesignSystemViews() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { BrandedTheme { Showcase() } }
        Screens.idle(1)

        val texts = Screens.texts(activity)
        // The accent heading writes its text in capitals; the error summary heads the form.
        assertTrue(texts.toString(), "JETPACK COMPOSE DESIGN SHOWCASE" in texts)
        assertTrue(texts.toString(), "There is a problem" in texts)
        assertTrue(texts.toString(), "Nicole" in texts)
        assertTrue(texts.toString(), "Primary checkbox" in texts)

        // The whole decor view is drawn, so toolbars and background count towards the colours as
        // well as the content.
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val colours = HashSet<Int>()
        // Sampling every fourth pixel along each axis keeps the loop short. For example, a 400 by
        // 800 window gives 100 times 200, which is 20,000 samples.
        for (x in 0 until bitmap.width step 4) for (y in 0 until bitmap.height step 4) {
            colours += bitmap.getPixel(x, y)
        }
        // Text, fields, buttons and the theme's colours, not a blank window.
        assertTrue("only ${colours.size} colours drawn", colours.size > 10)
    }
}
