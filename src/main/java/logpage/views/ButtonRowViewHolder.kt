/*
 * Binds a row of checkable icon buttons to a ToggleRowGroup, pairing each child view with the
 * serverModel entry at the same position. Each bind colors and labels the buttons and restores
 * their checked state without firing the listener. A user toggle goes to onItemCheckedChanged. For
 * items with an input type it opens an editor; for the rest it executes or finishes the item's
 * action directly. The ignoreNextCheck flag ties these steps together: it drops the callback that
 * fires when the editor path flips the button back.
 */
package logpage.views

import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import app.logpage.ToggleRowGroup
import app.logpage.state.BaseLogState
import app.logpage.state.NumbersMapState
import app.logpage.state.NumbersSetState
import app.ui.viewholder.BaseViewHolder
import com.dordevan.views.checkable.CheckableIconView
import com.britezo.ovia.data.model.logpage.ButtonRowItem
import com.britezo.ovia.utils.ColorUtils

class ButtonRowViewHolder(
    rootView: View,
    fragmentManager: FragmentManager
) : BaseViewHolder(rootView) {

    private val buttonContainer: LinearLayout = rootView as LinearLayout
    private val rowActions = RowItemEditor(fragmentManager, rootView.getContext())
    private lateinit var rowModel: ToggleRowGroup

    private var hasSecondaryText = false

    override fun bind(data: Any?) {
        bindRows(data as ToggleRowGroup)
    }

    fun bindRows(model: ToggleRowGroup) {
        this.rowModel = model
        val rows = model.serverModel
        hasSecondaryText = rows.any { !it.secondaryText.isNullOrEmpty() }

        // serverModel must hold at least as many items as the container has children, because item
        // i is read for child i.
        for (index in 0 until buttonContainer.childCount) {
            val checkableIconView = buttonContainer.getChildAt(index) as CheckableIconView
            val md = model.serverModel[index]
            bindButton(
                checkableIconView,
                md,
                model.state.isChecked(md)
            )
        }
    }

    /**
     * For a NumbersMapState, an item is checked when the number stored under its dataPid2 equals
     * its dataValue. For a NumbersSetState, it is checked when the set holds its dataValue. Any
     * other state reports unchecked.
     */
    private fun BaseLogState.isChecked(item: ButtonRowItem): Boolean {
        return when (this) {
            is NumbersMapState -> this.getNumber(item.dataPid2) == item.dataValue
            is NumbersSetState -> this.containsNumber(item.dataValue)
            else -> false
        }
    }


    private fun bindButton(buttonView: CheckableIconView, item: ButtonRowItem, isChecked: Boolean) {
        buttonView.setColors(
            ColorUtils.resolveColor(itemView.context, item.colorCategory.accentDarkColorAttr),
            ColorUtils.resolveColor(itemView.context, item.colorCategory.accentLightColorAttr),
            ColorUtils.resolveColor(itemView.context, item.colorCategory.textColorAttr),
            ColorUtils.resolveColor(itemView.context, item.colorCategory.iconColorAttr)
        )

        buttonView.setIconText(item.icon)
        buttonView.setText(item.primaryText)

        // if one button in group has secondary text, add padding
        buttonView.setSecondaryText(item.secondaryText ?: if (hasSecondaryText) " " else "")

        // The listener is detached while the checked state is restored, so binding does not run
        // the row's edit or finish actions.
        buttonView.setOnCheckedChangeListener(null)
        buttonView.isChecked = isChecked
        buttonView.setOnCheckedChangeListener(checkedChangeListener)
    }

    companion object {
        private fun onItemCheckedChanged(holder: ButtonRowViewHolder, view: CheckableIconView, isChecked: Boolean) {
            if (!holder.ignoreNextCheck) {
                holder.ignoreNextCheck = true
                return
            }

            val index = holder.buttonContainer.indexOfChild(view)
            val editAction = holder.rowModel.getItem(index)
            val item = holder.rowModel.serverModel[index]

            val inputType = item.inputType
            // Checking an item that has an editor opens the editor and flips the button back to
            // unchecked. Unchecking such an item does nothing here.
            if (inputType != -1 && editAction != null && isChecked) {
                holder.rowActions.editWithCommand(item, editAction, null)
                holder.ignoreNextCheck = false
                view.toggle()
            }

            // Items without an editor follow the stored state, not the new checked value: if the
            // state already counts the item as checked, the action finishes; otherwise it
            // executes.
            if (editAction != null && inputType == -1) {
                with(holder) {
                    if (rowModel.state.isChecked(item)) {
                        editAction.finish()
                    } else {
                        editAction.execute()
                    }
                }
            }
        }
    }

    // false while the callback caused by toggling the button back after opening the editor must be skipped
    private var ignoreNextCheck: Boolean = true
    /**
     * Kept as one instance so every bind reattaches the same listener.
     */
    private val checkedChangeListener: (CheckableIconView, Boolean) -> Unit = { button, isChecked ->
        onItemCheckedChanged(this, button, isChecked)
    }

}
