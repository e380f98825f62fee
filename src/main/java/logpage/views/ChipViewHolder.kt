/*
 * Binds a removable chip to a summary row. The label and colors come from the row's color
 * category, and tapping the close icon runs the row's remove action. The close listener is
 * replaced on every bind, so a recycled chip always removes the row bound last.
 */
package logpage.views

import android.content.res.ColorStateList
import android.view.View
import com.google.android.material.chip.Chip
import app.logpage.SummaryRowModel as ChipRow
import app.resources.ColorRes
import app.resources.ViewIds
import app.ui.viewholder.BaseViewHolder
import com.britezo.ovia.utils.ColorUtils
import timber.log.Timber

/**
 * Chip views represent a single line of text along with a remove button
 * <p>
 * INPUT TYPE: [ChipRow]
 */

class ChipViewHolder(rootView: View) : BaseViewHolder(rootView) {

    private val chip: Chip = rootView.requireViewById(ViewIds.chip)

    override fun bind(data: Any?) {
        bindChip(data as ChipRow)
    }

    fun bindChip(model: ChipRow) {
        // All three colors are theme attributes resolved against this view's context, so they
        // follow the current theme.
        val darkChipColor: Int = ColorUtils.resolveColor(itemView.context, model.colorCategory.accentDarkColorAttr)
        val lightChipColor: Int = ColorUtils.resolveColor(itemView.context, model.colorCategory.accentLightColorAttr)
        val textColor: Int = ColorUtils.resolveColor(itemView.context, model.colorCategory.textColorAttr)

        chip.text = (model.label)
        chip.setTextColor(textColor)
        chip.chipStrokeColor = ColorStateList.valueOf(darkChipColor)
        chip.chipBackgroundColor = ColorStateList.valueOf(lightChipColor)
        chip.closeIconTint = ColorStateList.valueOf(darkChipColor)
        val square = 55
        // The ripple is the dark accent made translucent by setting its alpha component to 55 out
        // of 255.
        chip.rippleColor = ColorStateList.valueOf(androidx.core.graphics.ColorUtils.setAlphaComponent(darkChipColor, square))
        chip.setOnCloseIconClickListener { view: View -> onRemoveClicked(model, view) }
    }

    private fun onRemoveClicked(row: ChipRow, view: View) {
        row.removeAction.execute()
        Timber.d("onClick: remove Summary: %s", row.toString())
    }

    companion object {
        /** The row's layout. */
        @JvmStatic
        fun layoutRes(): Int = com.britezo.parenting.R.layout.logpage_row_chip

        val chipStyle = ColorRes.chipStyle
    }
}
