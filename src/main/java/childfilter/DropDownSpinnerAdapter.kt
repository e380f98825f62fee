/*
 * Extends the base spinner adapter: drop-down titles use the theme's primary text colour, and at
 * the last position the closed view shows the current selection's name.
 */
package childfilter

import android.content.Context
import android.widget.TextView
import com.britezo.ovia.utils.ColorUtils

class DropDownSpinnerAdapter(context: Context) : SpinnerFilterAdapter(context) {
    override fun bindView(viewHolder: DropDownHolder, position: Int) {
        super.bindView(viewHolder, position)
        viewHolder.title.setTextColor(
            ColorUtils.resolveColor(
                viewHolder.view.context,
                android.R.attr.textColorPrimary
            )
        )
    }

    override fun bindTitle(titleView: TextView, position: Int) {
        // Example: with four items and selectedPosition 1, the closed view at position 3 shows
        // item 1's name; with no selection, or an index past the list, it shows item 3's own name.
        super.bindTitle(
            titleView, if (position == count - 1 &&
                selectedPosition != -1 && selectedPosition < count
            ) selectedPosition else position
        )
    }

    // The last entry can never become the selected one.
    override var selectedPosition: Int
        get() = super.selectedPosition
        set(selectedPosition) {
            if (selectedPosition != count - 1) {
                super.selectedPosition = selectedPosition
            }
        }
}
