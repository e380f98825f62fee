/*
 * Reserves a gap below each row except the last and paints the theme's list divider into it.
 * getItemOffsets sizes the gap from the divider's intrinsic height, and onDraw draws under the
 * rows using the same position test. The drawable is read from the theme once and cached.
 */
package decoration

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws the theme's list divider (android:listDivider) under every row of a vertical list but the
 * last.
 */
class ListItemDecoration : RecyclerView.ItemDecoration() {

    /**
     * Loaded on first use; if the theme has no listDivider it stays null and is looked up again on
     * each call.
     */
    private var divider: Drawable? = null

    private fun divider(parent: RecyclerView): Drawable? {
        if (divider == null) {
            val attributes = parent.context.obtainStyledAttributes(intArrayOf(android.R.attr.listDivider))
            divider = attributes.getDrawable(0)
            attributes.recycle()
        }
        return divider
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = (parent.adapter?.itemCount ?: 0) - 1
        // Example: with 5 items, last is 4, so positions 0 to 3 get a gap; NO_POSITION (-1) and
        // the last row get none.
        outRect.set(0, 0, 0, if (position in 0 until last) divider(parent)?.intrinsicHeight ?: 0 else 0)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val drawable = divider(parent) ?: return
        val last = (parent.adapter?.itemCount ?: 0) - 1
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (parent.getChildAdapterPosition(child) !in 0 until last) continue
            // The divider starts below the child's bottom margin and spans the list's width inside
            // its horizontal padding.
            val top = child.bottom + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin
            drawable.setBounds(parent.paddingLeft, top, parent.width - parent.paddingRight, top + drawable.intrinsicHeight)
            drawable.draw(canvas)
        }
    }
}
