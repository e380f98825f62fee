/*
 * Header row for a collapsible group in a MilestoneAdapter list. bind copies the group's expanded
 * flag and title, then sets a divider and a top shadow by looking at the view types of the
 * neighbouring rows in the adapter. A click flips the local flag and reports the row's adapter
 * position to an ExpandListener, which is set separately and may be null; when it is null, only
 * the flag changes. The accessibility delegate reads the flag each time it is queried, so the
 * spoken state follows clicks without a rebind.
 */
package milestone.holders

import android.view.View
import android.widget.TextView
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat
import app.milestones.GroupHeader
import com.britezo.parenting.R
import com.britezo.parenting.ui.milestones.MilestoneAdapter
import app.ui.viewholder.BaseViewHolder

class ExpandableHeaderViewHolder(itemView: View, private val adapter: MilestoneAdapter) :
    BaseViewHolder(itemView), View.OnClickListener {
    private val title: TextView = itemView.findViewById(R.id.title)
    private val shadow: View = itemView.findViewById(R.id.shadow_top)
    private val divider: View = itemView.findViewById(R.id.divider)
    private var listener: ExpandableItemViewHolder.ExpandListener? = null
    private var expanded = false

    init {
        itemView.setOnClickListener(this)
    }

    fun isExpanded(): Boolean {
        return expanded
    }

    private fun collapse() {
        expanded = false
        listener?.onCollapse(absoluteAdapterPosition)
    }

    private fun expand() {
        expanded = true
        listener?.onExpand(absoluteAdapterPosition)
    }

    fun setListener(listener: ExpandableItemViewHolder.ExpandListener?) {
        this.listener = listener
    }

    // The divider shows only when the next row is another header
    fun updateDivider() {
        // The position check comes first, so the && never asks for a view type past the end. For
        // example, with 4 items, position 3 gets no divider.
        val visible = absoluteAdapterPosition != adapter.itemCount - 1
                && adapter.getItemViewType(absoluteAdapterPosition + 1) == 2
        divider.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    private fun updateShadow() {
        // Shows the shadow only when the row above has view type 1.
        val visible = adapter.getItemViewType(absoluteAdapterPosition - 1) == 1
        shadow.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    override fun bind(data: Any?) {
        if (data !is GroupHeader) {
            return
        }
        expanded = data.isExpanded
        title.text = data.text
        val resources = itemView.resources
        // These labels are resolved once per bind and captured by the delegate below.
        val hide = resources.getString(R.string.hide)
        val expandAction = resources.getString(R.string.expand)
        val expandState = resources.getString(R.string.expanded)
        val collapseState = resources.getString(R.string.collapsed)

        updateDivider()
        updateShadow()
        ViewCompat.setAccessibilityDelegate(
            itemView,
            object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(
                    host: View,
                    info: AccessibilityNodeInfoCompat
                ) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    // Spoken as the title followed by the expanded or collapsed label, and the
                    // click action is labelled with what a tap will do next.
                    info.contentDescription = "${title.text}, ${if (isExpanded()) expandState else collapseState}"
                    val toggleExpand =
                        if (isExpanded()) hide else expandAction
                    info.addAction(
                        AccessibilityActionCompat(
                            AccessibilityNodeInfoCompat.ACTION_CLICK,
                            toggleExpand
                        )
                    )
                }
            })
    }

    override fun onClick(v: View) {
        if (expanded) {
            collapse()
        } else {
            expand()
            updateDivider()
        }
    }
}
