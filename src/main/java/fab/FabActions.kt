package fab

import android.app.Activity
import android.view.Gravity
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.appcompat.widget.PopupMenu
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * A plus floating action button at the bottom end of a CoordinatorLayout that opens a menu of
 * actions. Taps on an action report its tag; opening and closing the menu are reported as toggles.
 * Scrolling the list under the tagged view down hides the button, scrolling up shows it again.
 */
class FabActions private constructor(builder: Builder, private val parent: CoordinatorLayout) {

    private val actions: List<FabAction> = builder.actions.toList()
    private val onClick = builder.onClick
    private val onToggle = builder.onToggle
    private val fab: FloatingActionButton = FloatingActionButton(builder.activity)
    private var popup: PopupMenu? = null

    init {
        fab.setImageResource(android.R.drawable.ic_input_add)
        val params = CoordinatorLayout.LayoutParams(
            CoordinatorLayout.LayoutParams.WRAP_CONTENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT
        )
        params.gravity = Gravity.BOTTOM or Gravity.END
        val margin = (16 * builder.activity.resources.displayMetrics.density).toInt()
        params.setMargins(margin, margin, margin, margin)
        parent.addView(fab, params)
        fab.setOnClickListener { toggle() }

        if (builder.listId != View.NO_ID) {
            findList(parent.findViewById(builder.listId))?.addOnScrollListener(
                object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        if (dy > 0) {
                            fab.hide()
                        } else if (dy < 0) {
                            fab.show()
                        }
                    }
                })
        }
    }

    fun fab(): FloatingActionButton = fab

    /**
     * Shows or hides the action with this tag; it applies the next time the menu opens.
     */
    fun setVisible(tag: String, visible: Boolean) {
        actions.filter { it.tag == tag }.forEach { it.isVisible = visible }
    }

    /**
     * Closes the menu if it is open.
     */
    fun reset() {
        popup?.dismiss()
    }

    /**
     * Closes the menu and takes the button off its parent.
     */
    fun clear() {
        reset()
        parent.removeView(fab)
    }

    private fun toggle() {
        val open = popup
        if (open != null) {
            open.dismiss()
            return
        }
        val menu = PopupMenu(fab.context, fab)
        actions.forEachIndexed { index, action ->
            if (action.isVisible) {
                menu.menu.add(Menu.NONE, index, index, action.tag).setIcon(action.iconRes)
            }
        }
        menu.setOnMenuItemClickListener { item ->
            onClick?.invoke(fab, actions[item.itemId].tag)
            true
        }
        menu.setOnDismissListener {
            popup = null
            onToggle?.invoke(fab, false)
        }
        popup = menu
        menu.show()
        onToggle?.invoke(fab, true)
    }

    private fun findList(view: View?): RecyclerView? {
        if (view is RecyclerView) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                findList(view.getChildAt(i))?.let { return it }
            }
        }
        return null
    }

    class Builder(internal val activity: Activity) {
        internal val actions = ArrayList<FabAction>()
        internal var onClick: ((FloatingActionButton, String) -> Unit)? = null
        internal var onToggle: ((FloatingActionButton, Boolean) -> Unit)? = null
        @IdRes
        internal var listId: Int = View.NO_ID

        fun addAction(action: FabAction) = apply { actions.add(action) }

        /**
         * The view holding the list whose scrolling hides and shows the button.
         */
        fun setTag(@IdRes listId: Int) = apply { this.listId = listId }

        fun onClick(listener: (FloatingActionButton, String) -> Unit) = apply { onClick = listener }

        fun onToggle(listener: (FloatingActionButton, Boolean) -> Unit) = apply { onToggle = listener }

        fun build(parent: CoordinatorLayout): FabActions = FabActions(this, parent)
    }
}
