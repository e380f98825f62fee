package milestone.holders

import android.content.res.Resources
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat
import app.milestones.MilestoneItem
import com.britezo.parenting.R
import com.britezo.parenting.services.network.model.milestone.Milestone
import com.britezo.parenting.ui.milestones.MilestoneChecklistListener
import app.ui.viewholder.BaseViewHolder
import display.DisplayUtils

/**
 * Row for one milestone. A tap sends the milestone and its text to onMilestoneNoteSaved.
 */
class MilestoneViewHolder(itemView: View, private val listener: MilestoneChecklistListener?) :
    BaseViewHolder(itemView), View.OnClickListener {

    private val checkMark: ImageView = itemView.findViewById(R.id.check_mark)
    private val category: TextView = itemView.findViewById(R.id.category)
    private val description: TextView = itemView.findViewById(R.id.description)
    private val divider: View = itemView.findViewById(R.id.divider)

    private var item: MilestoneItem? = null

    init {
        itemView.setOnClickListener(this)
    }

    override fun bind(data: Any?) {
        if (data !is MilestoneItem) {
            return
        }
        item = data
        category.text = data.text
        description.text = item?.title
        // The check mark shows only for completed items, and a missing item counts as not
        // completed.
        DisplayUtils.setVisible(checkMark, item?.isCompleted ?: false)
        val resources = itemView.resources
        itemView.contentDescription =
            "${category.text} ${description.text}"
        ViewCompat.setAccessibilityDelegate(
            itemView,
            MilestoneAccessibilityDelegate(resources, data)
        )
    }

    fun setDividerVisible(visible: Boolean) {
        // GONE also removes the divider's space, unlike INVISIBLE.
        divider.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onClick(v: View) {
        val v = item ?: return
        // An item with no text ignores taps.
        val title: String = v.text ?: return
        // The cast throws if the item's data is not a Milestone.
        listener?.onMilestoneNoteSaved(v.data as Milestone, title)
    }

    /**
     * Spoken state is "checked" or "unchecked". The tap action is labelled "view" for completed
     * items and "edit" otherwise.
     */
    class MilestoneAccessibilityDelegate(
        private val resources: Resources,
        private val item: MilestoneItem
    ) : AccessibilityDelegateCompat() {

        override fun onInitializeAccessibilityNodeInfo(
            host: View,
            info: AccessibilityNodeInfoCompat
        ) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            info.stateDescription =
                resources.getString(if (item.isCompleted) R.string.checked else R.string.unchecked)
            val clickAction = AccessibilityActionCompat(
                AccessibilityNodeInfoCompat.ACTION_CLICK,
                resources.getString(
                    if (item.isCompleted) R.string.view
                    else R.string.edit
                )
            )

            info.addAction(clickAction)
        }
    }

}
