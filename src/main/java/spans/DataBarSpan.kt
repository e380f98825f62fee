package spans

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.LineBackgroundSpan

/**
 * A bar of the given color and thickness across the bottom of a calendar day tile of height
 * tileHeight (the day's text line sits in the middle of the tile).
 */
class DataBarSpan(private val color: Int, private val width: Int, private val tileHeight: Int) :
    LineBackgroundSpan {

    override fun drawBackground(
        canvas: Canvas, paint: Paint, left: Int, right: Int, top: Int, baseline: Int, bottom: Int,
        text: CharSequence, start: Int, end: Int, lineNumber: Int
    ) {
        val oldColor = paint.color
        paint.color = color
        val tileBottom = (top + bottom) / 2f + tileHeight / 2f
        canvas.drawRect(left.toFloat(), tileBottom - width, right.toFloat(), tileBottom, paint)
        paint.color = oldColor
    }
}
