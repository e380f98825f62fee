/*
 * Binds a tappable text label to a text-area row whose state is a SingleValueState. The label
 * shows the stored string and gives screen readers a placeholder when that string is empty. Its
 * background is tinted from the theme default and the row's dark accent. Tapping it fills the
 * row's text-area action with a title and hint and runs it, if the row has such an action.
 */
package logpage.views

import android.view.View
import android.widget.TextView
import com.britezo.ovia.utils.ColorUtils
import app.logpage.TextAreaRowModel as LabelRow
import app.logpage.state.SingleValueState
import app.resources.ColorRes
import app.resources.StringRes
import app.resources.ThemeAttrs
import app.ui.accessibility.tintBackground
import app.ui.viewholder.BaseViewHolder

internal class LabelViewHolder(rootView: View) : BaseViewHolder(rootView), View.OnClickListener {

    private val textView: TextView
    private val defaultColor: Int
    private lateinit var model: LabelRow

    init {
        textView = rootView as TextView
        textView.setOnClickListener(this)
        // Resolved once per holder, since it depends only on the theme and not on the row.
        defaultColor = ColorUtils.resolveColor(rootView.getContext(), ThemeAttrs.defaultColor)
    }

    override fun bind(data: Any?) {
        bindLabel(data as LabelRow)
    }

    fun bindLabel(model: LabelRow) {
        this.model = model

        val context = itemView.context

        val actionColor = ColorUtils.resolveColor(context, this.model.colorCategory.accentDarkColorAttr)

        var textString = (model.state as SingleValueState).stringValue

        val state = model.state as SingleValueState
        if (state.stringValue.isNullOrEmpty()) {
            textString = context.getString(StringRes.emptyText)
        }

        // With no value the visible text stays empty; only the content description uses the
        // placeholder.
        textView.text = (model.state as SingleValueState).stringValue
        textView.contentDescription = textString

        textView.tintBackground(defaultColor, actionColor)
    }

    override fun onClick(v: View) {
        val input = model.textAreaAction
        if (input != null) {
            val data = input.getTextArea()
            data.setTitle(model.value)
            val stringValue = (model.state as SingleValueState).stringValue
            // The hint is the current stored string, which may be null or empty.
            data.setHint(stringValue)
            input.execute()
        }
    }

    companion object {
        /** The row's layout. */
        @JvmStatic
        fun layoutRes(): Int = com.britezo.parenting.R.layout.logpage_row_label

        val labelStyle = ColorRes.labelStyle
    }
}
