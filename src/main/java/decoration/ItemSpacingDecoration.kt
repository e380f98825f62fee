package decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves spacingDp (8 dp by default) of space below every row of a vertical list but the last.
 */
class ItemSpacingDecoration @JvmOverloads constructor(private val spacingDp: Int = 8) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = (parent.adapter?.itemCount ?: 0) - 1
        val spacing = (spacingDp * view.resources.displayMetrics.density).toInt()
        outRect.set(0, 0, 0, if (position in 0 until last) spacing else 0)
    }
}
