// Stand-in for the Compose-Screenshot library (com.smarttoolfactory.screenshot), which is served
// from JitPack only, not from Maven Central. Only the members the app calls are here. capture()
// draws the window's view into a bitmap and crops it to the ScreenshotBox's bounds.
package com.smarttoolfactory.screenshot

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalView

/** Takes pictures of the ScreenshotBox it is given to; the last one is in bitmapState. */
class ScreenshotState internal constructor(val timeInMillis: Long = 20) {

    val bitmapState: MutableState<Bitmap?> = mutableStateOf(null)

    val bitmap: Bitmap?
        get() = bitmapState.value

    internal var callback: (() -> Bitmap?)? = null

    /** Takes a picture of the box now (nothing while the box is not shown). */
    fun capture() {
        bitmapState.value = callback?.invoke()
    }
}

@Composable
fun rememberScreenshotState(timeInMillis: Long = 20): ScreenshotState =
    remember { ScreenshotState(timeInMillis) }

/** Shows content; screenshotState.capture() takes a picture of it. */
@Composable
fun ScreenshotBox(
    modifier: Modifier = Modifier,
    screenshotState: ScreenshotState,
    content: @Composable () -> Unit,
) {
    val view = LocalView.current
    val bounds = remember { mutableStateOf<Rect?>(null) }
    DisposableEffect(screenshotState, view) {
        screenshotState.callback = {
            bounds.value?.takeIf { view.width > 0 && view.height > 0 && it.width >= 1f && it.height >= 1f }?.let { r ->
                val whole = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(whole))
                val left = r.left.toInt().coerceIn(0, view.width - 1)
                val top = r.top.toInt().coerceIn(0, view.height - 1)
                val width = r.width.toInt().coerceAtMost(view.width - left).coerceAtLeast(1)
                val height = r.height.toInt().coerceAtMost(view.height - top).coerceAtLeast(1)
                Bitmap.createBitmap(whole, left, top, width, height)
            }
        }
        onDispose { screenshotState.callback = null }
    }
    Box(modifier = modifier.onGloballyPositioned { bounds.value = it.boundsInRoot() }) {
        content()
    }
}
