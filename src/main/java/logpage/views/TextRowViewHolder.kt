/*
 * Displays one plain text row on the log page: bind casts the item to PrimaryTextRow and shows its
 * primary text.
 */
package logpage.views

import android.view.View
import android.widget.TextView
import app.ui.viewholder.BaseViewHolder
import app.logpage.PrimaryTextRow
import app.resources.ColorRes
import app.resources.ViewIds

class TextRowViewHolder(rootView: View) : BaseViewHolder(rootView) {
    companion object {
        /** The row's layout. */
        @JvmStatic
        fun layoutRes(): Int = com.britezo.parenting.R.layout.logpage_row_text

        val labelStyle = ColorRes.label
        const val MAX_LINES = 8
    }

    /**
     * Looked up once per holder; requireViewById throws at construction if the layout lacks this
     * id.
     */
    private val textView: TextView = rootView.requireViewById(ViewIds.rowText)

    override fun bind(item: Any) {
        bindModel(item as PrimaryTextRow)
    }

    fun bindModel(model: PrimaryTextRow) {
        textView.text = model.primaryText
    }


}
