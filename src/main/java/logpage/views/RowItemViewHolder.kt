/*
 * Binds one input row of a log page to its views and opens a RowItemEditor when the value is
 * tapped. bindModel stores the model and reads the current value from the model's state through
 * rawValue. It formats that value by input type and sets the value text, its tint and an
 * accessibility description. onClick hands the first row, its edit action and the same raw value
 * to the editor, so bindModel must run before any click.
 */
package logpage.views

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.britezo.ovia.data.model.logpage.InputRowItem
import com.britezo.ovia.utils.ColorUtils
import app.resources.ColorRes
import res.StringRes
import app.resources.ThemeAttrs
import app.resources.ViewIds
import app.logpage.InputRowModel as RowItemModel
import app.logpage.state.NumbersMapState
import app.logpage.state.SingleValueState
import change.ValueChange
import phrase.PhraseBuilder
import app.ui.accessibility.tintBackground
import app.ui.viewholder.BaseViewHolder

class RowItemViewHolder(
    rootView: View,
    fragmentManager: FragmentManager
) : BaseViewHolder(rootView), View.OnClickListener {
    /**
     * The value view is required, while the primary and secondary labels may be missing from the
     * layout and so stay nullable.
     */
    private val valueView: TextView
    private val secondaryView: TextView?
    private val primaryView: TextView?
    private val defaultTextColor: Int
    private lateinit var model: RowItemModel
    private val editor: RowItemEditor

    companion object {
        private val LABEL_RES = ColorRes.label

        private val SUBLABEL_RES = ColorRes.sublabel

        fun getLabelRes(): Int {
            return LABEL_RES
        }

        fun getSublabelRes(): Int {
            return SUBLABEL_RES
        }

        /** The row's layout. */
        @JvmStatic
        fun layoutRes(): Int = com.britezo.parenting.R.layout.logpage_row_item

        /** The layout of the sublabel variant (row type 12). */
        @JvmStatic
        fun sublabelLayoutRes(): Int = com.britezo.parenting.R.layout.logpage_row_item_sublabel
    }

    /**
     * Time-of-day strings and minute durations get localized summaries with no label. Other values
     * are formatted by the editor, with the primary text appended only when the layout has a
     * secondary label view; for example, 5 then shows as 5, a space and the primary text.
     */
    private fun formatValueText(value: Any?, item: InputRowItem): String {
        // Input type 3 is a time of day, 4 a duration in minutes
        return if (value is String && item.inputType == 3) {
            ValueChange.summarizeLocalized(itemView.context, null, value)!!
        } else if (value is Int && item.inputType == 4) {
            ValueChange.summarizeInt(itemView.resources, null, value)!!
        } else {
            if (value == null) {
                ""
            } else {
                editor.formatValue(value) + if (secondaryView != null) " " + item.primaryText else ""
            }
        }
    }

    private val rawValue: Any?
        get() {
            // A NumbersMapState holds values keyed by row id, so the first row's dataPid2 selects
            // one; a SingleValueState holds the value directly; any other state yields null.
            val state = model.callback
            return if (state is NumbersMapState) {
                val item = model.rows[0] as InputRowItem
                state.getValue(item.dataPid2)
            } else if (state is SingleValueState) {
                (state as SingleValueState?)!!.value
            } else null
        }

    override fun bind(value: Any?) {
        bindModel(value as RowItemModel)
    }

     fun bindModel(model: RowItemModel) {
        this.model = model
        val context = itemView.context
        val accentColor = ColorUtils.resolveColor(context, model.theme().accentDarkColorAttr)
        val item = model.rows[0] as InputRowItem
        if (secondaryView != null) {
            secondaryView.text = item.secondaryText
        }
        primaryView?.text = item.primaryText
        // A null raw value leaves the value text null rather than formatting it.
        val valueText = if (rawValue == null) null else formatValueText(rawValue, item)
        valueView.text = valueText
        valueView.tintBackground(
            defaultTextColor, accentColor
        )
        val desc: String
        // With a value, the description is the secondary text then the value, or the title, value
        // and primary text; without one, the empty-value phrase is built with the name filled in.
        if (valueText != null && valueText.isNotEmpty()) {
            desc = if (!item.secondaryText.isNullOrEmpty()) {
                "${item.secondaryText}, $valueText"
            } else {
                "${model.title()}, $valueText ${item.primaryText}"
            }
        } else {
            desc = PhraseBuilder.of(
                valueView.context.resources,
                StringRes.emptyValueDescription
            )
                .put("name", "${item.secondaryText ?: model.title()}, ${item.primaryText}")
                .build().toString()
        }
        valueView.contentDescription = desc
    }

    override fun onClick(v: View) {
        // Opens the editor only when the model returns an action for the first row; that action
        // becomes the command the editor fills.
        val item = model.getItem(0)
        if (item != null) {
            editor.editWithCommand(
                model.rows[0] as InputRowItem,
                item,
                rawValue
            )
        }
    }

    init {
        // requireViewById throws when the view is missing, unlike the findViewById calls for the
        // optional labels.
        valueView = rootView.requireViewById(ViewIds.valueText)
        secondaryView = rootView.findViewById(ViewIds.secondaryText)
        primaryView = rootView.findViewById(ViewIds.primaryText)
        defaultTextColor = ColorUtils.resolveColor(rootView.context, ThemeAttrs.defaultTextColor)
        // Each holder owns its own editor, built with the holder's context and fragment manager.
        editor = RowItemEditor(fragmentManager, rootView.context)
        valueView.setOnClickListener(this)
    }
}
