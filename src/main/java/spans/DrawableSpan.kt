package spans

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.LineBackgroundSpan

/**
 * Draws the drawable above a calendar day's number, in one of three slots: position 0 left,
 * 1 centre, 2 right.
 */
class DrawableSpan(private val drawable: Drawable, private val position: Int) : LineBackgroundSpan {

    override fun drawBackground(
        canvas: Canvas, paint: Paint, left: Int, right: Int, top: Int, baseline: Int, bottom: Int,
        text: CharSequence, start: Int, end: Int, lineNumber: Int
    ) {
        val size = (bottom - top) / 2
        val slot = (right - left) / 3
        val x = left + slot * position + (slot - size) / 2
        val y = top - size
        drawable.setBounds(x, y, x + size, y + size)
        drawable.draw(canvas)
    }
}
