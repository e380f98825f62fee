package zoom

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * A full-screen image that can be pinched to zoom (1x to 4x), dragged while zoomed, and reset by
 * a double tap. A single tap still reaches the click listener. Setting a scale type other than
 * MATRIX (e.g. FIT_CENTER) shows the image unzoomed in that scale type.
 */
class ZoomImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val zoomMatrix = Matrix()
    private var scale = 1f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val newScale = (scale * detector.scaleFactor).coerceIn(MIN_SCALE, MAX_SCALE)
            val factor = newScale / scale
            scale = newScale
            startZoom()
            zoomMatrix.postScale(factor, factor, detector.focusX, detector.focusY)
            applyZoom()
            return true
        }
    })

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (scale <= MIN_SCALE) return false
            zoomMatrix.postTranslate(-distanceX, -distanceY)
            applyZoom()
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            resetZoom()
            return true
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            return performClick()
        }
    })

    init {
        scaleType = ScaleType.FIT_CENTER
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        return true
    }

    override fun performClick(): Boolean {
        return super.performClick()
    }

    /**
     * Switches from the fitted scale type to an explicit matrix holding the fitted placement, so
     * zooming starts from what is on screen.
     */
    private fun startZoom() {
        if (scaleType != ScaleType.MATRIX) {
            zoomMatrix.set(imageMatrix)
            scaleType = ScaleType.MATRIX
        }
    }

    private fun applyZoom() {
        val d = drawable
        if (d != null) {
            // Keep the image from being dragged away from the view's edges.
            val bounds = RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
            zoomMatrix.mapRect(bounds)
            var dx = 0f
            var dy = 0f
            if (bounds.width() <= width) dx = (width - bounds.width()) / 2 - bounds.left
            else if (bounds.left > 0) dx = -bounds.left
            else if (bounds.right < width) dx = width - bounds.right
            if (bounds.height() <= height) dy = (height - bounds.height()) / 2 - bounds.top
            else if (bounds.top > 0) dy = -bounds.top
            else if (bounds.bottom < height) dy = height - bounds.bottom
            zoomMatrix.postTranslate(dx, dy)
        }
        imageMatrix = zoomMatrix
    }

    fun resetZoom() {
        scale = MIN_SCALE
        zoomMatrix.reset()
        scaleType = ScaleType.FIT_CENTER
    }

    private companion object {
        const val MIN_SCALE = 1f
        const val MAX_SCALE = 4f
    }
}
