/*
 * Binds a summary header row by putting its text in the title view. The companion supplies the
 * row's layout and text appearance.
 */
package logpage.views

import android.view.View
import android.widget.TextView
import app.logpage.SummaryHeaderRow as TextRow
import app.resources.ColorRes
import app.resources.ViewIds
import app.ui.viewholder.BaseViewHolder

class TextViewHolder(rootView: View) : BaseViewHolder(rootView) {
    private val textView: TextView = rootView.requireViewById(ViewIds.titleText)

    override fun bind(data: Any?) {
        bindText(data as TextRow)
    }

    fun bindText(model: TextRow) {
        // Set on every bind, replacing whatever text a recycled holder showed before.
        textView.setText(model.text)
    }

    companion object {
        /** The row's layout. */
        @JvmStatic
        fun layoutRes(): Int = com.britezo.parenting.R.layout.logpage_row_summary_title

        val textAppearance = ColorRes.textTextAppearance
    }
}
