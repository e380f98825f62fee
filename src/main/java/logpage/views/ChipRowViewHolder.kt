/*
 * Binds a row of checkable chips to a ToggleRowGroup and turns chip taps into the group's actions.
 * bindModel stores the model and maps each chip child past a fixed offset to the row item at the
 * same position. It checks a chip when the group's state holds that item's value. The shared check
 * listener reverses that mapping on a tap and either opens the item's editor or runs or finishes
 * its action, so bindModel must run before any tap.
 */
package logpage.views

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.ui.viewholder.BaseViewHolder
import app.logpage.ToggleRowGroup
import app.resources.ViewIds
import com.dordevan.views.checkable.CheckableChipView
import com.britezo.ovia.data.model.logpage.ButtonRowItem
import app.logpage.state.BaseLogState
import app.logpage.state.NumbersMapState
import app.logpage.state.NumbersSetState
import com.britezo.ovia.utils.ColorUtils

class ChipRowViewHolder(
    rootView: View,
    fragmentManager: FragmentManager,
    private val singleSelect: Boolean = false
) : BaseViewHolder(rootView) {

    companion object

    private val selectionHandler = RowItemEditor(fragmentManager, rootView.context)
    private val emptyView = rootView.findViewById<View>(ViewIds.emptyView)
    /**
     * Parent whose children from offset onward are the chips, one per row item in order.
     */
    private val chipContainer: ViewGroup
    /**
     * Number of leading children of chipContainer that are not chips: 0 in single-select layouts,
     * 2 otherwise.
     */
    private val offset: Int
    private lateinit var rowModel: ToggleRowGroup

    /**
     * Shared by every chip; with offset 2, a tap on child 3 reads row 1 and its action.
     */
    private val checkListener: (CheckableChipView, Boolean) -> Unit = { chip, isChecked ->
        val index = chipContainer.indexOfChild(chip) - offset
        val clickedItem = rowModel.rows[index] as ButtonRowItem
        val action = rowModel.getItem(index)
        val needsEditing = clickedItem.inputType != -1 && action != null

        if (needsEditing) {
            // Item has its own editor
            selectionHandler.editWithCommand(clickedItem, action, null)
        } else if (action != null) {
            // Simple toggle - execute or finish based on current selection state
            val rowState = rowModel.getState()
            // Selection is read from the row state, not from isChecked, so a selected item is
            // finished and an unselected one executed.
            if (isChipSelected(rowState, clickedItem)) {
                action.finish()
            } else {
                action.execute()
            }
        }
    }

    init {
        if (singleSelect) {
            chipContainer = (rootView as ViewGroup).getChildAt(0) as ViewGroup
            offset = 0
        } else {
            chipContainer = rootView as ViewGroup
            offset = 2
        }
    }

    /**
     * True when a NumbersMapState holds item.dataValue under item.dataPid2, or a NumbersSetState
     * contains item.dataValue; any other state counts as unselected.
     */
    private fun isChipSelected(rowState: BaseLogState, item: ButtonRowItem): Boolean {
        return when (rowState) {
            is NumbersMapState -> rowState.getNumber(item.dataPid2) == item.dataValue
            is NumbersSetState -> rowState.containsNumber(item.dataValue)
            else -> false
        }
    }

    private fun bindChip(chip: CheckableChipView, item: ButtonRowItem, isSelected: Boolean) {
        val accentDark = ColorUtils.resolveColor(
            itemView.context, item.colorCategory.accentDarkColorAttr
        )
        val accentLight = ColorUtils.resolveColor(
            itemView.context, item.colorCategory.accentLightColorAttr
        )
        val textColor = ColorUtils.resolveColor(
            itemView.context, item.colorCategory.textColorAttr
        )
        val iconColor = ColorUtils.resolveColor(
            itemView.context, item.colorCategory.iconColorAttr
        )

        chip.setColors(accentDark, accentLight, textColor, iconColor)
        chip.setIconText(item.icon)
        chip.setText(item.primaryText)
        chip.setAnimateText(!singleSelect)
        // The listener is detached while the checked state is restored, so rebinding is not
        // handled as a tap.
        chip.setOnCheckedChangeListener(null)
        chip.setChecked(isSelected)
        chip.setOnCheckedChangeListener(checkListener)
    }

    override fun bind(item: Any) {
        bindModel(item as ToggleRowGroup)
    }

    fun bindModel(model: ToggleRowGroup) {
        this.rowModel = model

        for (childIndex in offset until chipContainer.childCount) {
            val chip = chipContainer.getChildAt(childIndex) as CheckableChipView
            val modelIndex = childIndex - offset
            val item = model.rows[modelIndex] as ButtonRowItem
            val rowState = model.getState()
            val isSelected = isChipSelected(rowState, item)
            bindChip(chip, item, isSelected)
        }

        // The empty view is shown only while the model is disabled.
        emptyView?.visibility = if (model.enabled) View.GONE else View.VISIBLE
    }
}
