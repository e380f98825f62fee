/*
 * Row for a group title that toggles between expanded and collapsed on each tap and reports the
 * change through ExpandListener, which ExpandableHeaderViewHolder uses too. After bind and after
 * every click, it resizes the bottom divider based on its own position and expanded flag.
 */
package milestone.holders

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.milestones.GroupHeader
import app.res.ids.TextFormatter
import app.ui.accessibility.setHeadingFlag
import com.britezo.parenting.R
import com.britezo.parenting.ui.milestones.MilestoneAdapter
import app.ui.viewholder.BaseViewHolder

class ExpandableItemViewHolder(itemView: View, private val adapter: MilestoneAdapter) :
    BaseViewHolder(itemView), View.OnClickListener {
    private val title = itemView.findViewById<TextView>(R.id.title)
    private val dividerBottom = itemView.findViewById<View>(R.id.divider_bottom)
    private val dividerTop = itemView.findViewById<View>(R.id.divider_top)
    private var listener: ExpandListener? = null
    private var expanded = false

    init {
        itemView.setOnClickListener(this)
    }

    private fun collapse() {
        expanded = false
        listener?.onCollapse(absoluteAdapterPosition)
    }

    private fun expand() {
        expanded = true
        listener?.onExpand(absoluteAdapterPosition)
    }

    private fun updateDivider() {
        dividerTop.visibility =
            if (absoluteAdapterPosition == 0) View.INVISIBLE else View.VISIBLE
        val resources = itemView.context.resources
        val param = (dividerBottom.layoutParams as LinearLayout.LayoutParams)
        // The last row, when collapsed, gets the full divider thickness, and any other row gets
        // half. For example, with 5 items, position 4 collapsed uses divider_thickness, while
        // position 2 uses divider_half_thickness.
        val height = if (adapter.itemCount - 1 == absoluteAdapterPosition && !expanded) {
            resources.getDimensionPixelSize(R.dimen.divider_thickness)
        } else {
            resources.getDimensionPixelSize(R.dimen.divider_half_thickness)
        }
        param.height = height
        dividerBottom.layoutParams = param
    }

    override fun bind(data: Any?) {
        if (data !is GroupHeader) {
            return
        }
        expanded = data.isExpanded
        title.text = data.text?.let { TextFormatter.format(it) }
        title.setHeadingFlag(true)
        updateDivider()
    }

    fun setListener(listener: ExpandListener?) {
        this.listener = listener
    }

    override fun onClick(v: View) {
        if (expanded) {
            collapse()
        } else {
            expand()
        }
        // Runs after the flag changes, so the divider height reflects the new state.
        updateDivider()
    }

    /**
     * Both callbacks receive the adapter position of the tapped row.
     */
    interface ExpandListener {
        fun onExpand(index: Int)
        fun onCollapse(index: Int)
    }
}
