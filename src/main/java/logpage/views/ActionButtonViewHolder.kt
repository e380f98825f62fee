/*
 * Binds a row with one action button to a MeterRowState. A click runs the state's action when
 * there is one. The listener is set once and reads the model bound last, so bindModel must run
 * before any click or the lateinit model throws. Each bind also schedules bottom padding so the
 * container clears the navigation bar.
 */
package logpage.views

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.resources.ViewIds
import app.ui.viewholder.BaseViewHolder

internal class ActionButtonViewHolder(rootView: View) : BaseViewHolder(rootView) {

    private val container: LinearLayout = rootView.requireViewById(ViewIds.actionButtonContainer)
    private val actionButton: Button = rootView.requireViewById(ViewIds.actionButton)
    private lateinit var model: MeterRowState

    init {
        actionButton.setOnClickListener { view: View -> onActionClicked(this, view) }
    }

    override fun bind(data: Any?) {
        bindModel(data as MeterRowState)
    }

    fun bindModel(model: MeterRowState) {
        this.model = model
        // Posting delays the inset read until the view is attached and laid out. Read earlier, the
        // root insets are null and no padding is applied.
        container.post { applyBottomInset(this) }
    }

    companion object {
        private fun onActionClicked(holder: ActionButtonViewHolder, view: View) {
            holder.model.state?.execute()
        }

        // Pads the bottom of the container by the root window insets, once they are available
        private fun applyBottomInset(holder: ActionButtonViewHolder) {
            val insets = ViewCompat.getRootWindowInsets(holder.container)
                ?.getInsets(WindowInsetsCompat.Type.navigationBars())
            if (insets != null) {
                // Left, top and right padding are set to zero, so any padding the layout gave
                // those sides is replaced.
                holder.container.setPadding(0, 0, 0, insets.bottom)
                holder.container.requestLayout()
            }
        }
    }
}
