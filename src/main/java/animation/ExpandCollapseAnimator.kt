package animation

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

/**
 * The item animator of expandable lists: the default animations, all with one duration, and a
 * listener told when a change or a removal animation has finished (e.g. to redraw a group
 * header's divider once its children are gone).
 */
class ExpandCollapseAnimator(private val listener: AnimationListener) : DefaultItemAnimator() {

    interface AnimationListener {
        fun onChangeAnimationFinished()

        fun onRemoveItemAnimationFinished()
    }

    fun setDuration(duration: Long) {
        addDuration = duration
        removeDuration = duration
        moveDuration = duration
        changeDuration = duration
    }

    override fun onRemoveFinished(item: RecyclerView.ViewHolder?) {
        super.onRemoveFinished(item)
        listener.onRemoveItemAnimationFinished()
    }

    override fun onChangeFinished(item: RecyclerView.ViewHolder?, oldItem: Boolean) {
        super.onChangeFinished(item, oldItem)
        listener.onChangeAnimationFinished()
    }
}
