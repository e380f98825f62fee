/*
 * Binds a subtitle row, collapsing the view when the text is empty and showing it otherwise.
 */
package logpage.views

import android.view.View
import android.widget.TextView
import app.logpage.InfoRowModel as SubtitleRow
import app.resources.ColorRes
import app.resources.ViewIds
import app.ui.viewholder.BaseViewHolder

/**
 * Shows a subtitle, hidden when its text is empty.
 */
internal class SubtitleViewHolder(rootView: View) : BaseViewHolder(rootView) {
    private val textView: TextView = rootView.requireViewById(ViewIds.titleText) as TextView

    override fun bind(data: Any?) {
        bindText(data as SubtitleRow)
    }

    fun bindText(model: SubtitleRow) {
        if (model.text.isEmpty()) {
            textView.visibility = View.GONE
            // Clearing the text as well as hiding the view keeps a recycled holder from holding an
            // earlier row's subtitle.
            textView.text = ""
        } else {
            textView.visibility = View.VISIBLE
            textView.text = model.text
        }
    }

    companion object {
        /** The row's layout. */
        @JvmStatic
        fun layoutRes(): Int = com.britezo.parenting.R.layout.logpage_row_subtitle

        val textAppearance = ColorRes.subtitleTextAppearance
    }
}
