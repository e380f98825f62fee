/*
 * Binds a search row to one MaterialButton. Its label comes from the model's first row item, its
 * text and icon take the resolved dark accent and its ripple the light accent. A click runs the
 * model's action.
 */
package logpage.views

import android.content.res.ColorStateList
import android.view.View
import app.ui.viewholder.BaseViewHolder
import app.logpage.SearchRowModel
import app.resources.ColorRes
import app.resources.ViewIds
import com.google.android.material.button.MaterialButton
import com.britezo.ovia.data.model.logpage.search.SearchRowItem
import com.britezo.ovia.utils.ColorUtils

class SearchButtonViewHolder(rootView: View) : BaseViewHolder(rootView) {

    companion object {
        /** The row's layout. */
        @JvmStatic
        fun layoutRes(): Int = com.britezo.parenting.R.layout.logpage_row_search

        val accentColorRes: Int = ColorRes.accentSearch
    }

    /**
     * requireViewById throws when the layout has no view with this id.
     */
    private val button: MaterialButton = rootView.requireViewById(ViewIds.searchButton)

    override fun bind(item: Any) {
        bindModel(item as SearchRowModel)
    }

    fun bindModel(model: SearchRowModel) {
        // The first row must be a SearchRowItem, or the cast throws.
        val rowItem = model.rows[0] as SearchRowItem
        val accentColor = ColorStateList.valueOf(
            ColorUtils.resolveColor(
                itemView.context, model.colorCategory.accentDarkColorAttr
            )
        )
        val rippleColor = ColorStateList.valueOf(
            ColorUtils.resolveColor(
                itemView.context, model.colorCategory.accentLightColorAttr
            )
        )

        button.text = rowItem.primaryText
        button.setTextColor(accentColor)
        button.iconTint = accentColor
        button.rippleColor = rippleColor
        // The listener is replaced on each bind, so only the latest model's action runs.
        button.setOnClickListener { model.action.execute() }
    }
}
