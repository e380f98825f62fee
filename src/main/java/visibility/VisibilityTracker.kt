/*
 * Listens to RecyclerView scroll state and, each time scrolling comes to rest, walks the visible
 * positions of a LinearLayoutManager list, resolving a view holder for each. logVisibleItems does
 * the walk and runs only while the last recorded state is idle.
 */
package visibility

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class VisibilityTracker : RecyclerView.OnScrollListener() {
    private var scrollState: Int = 0

    private var tracking = false
    private val trackedItems: MutableList<Any> = ArrayList<Any>()
    private val visibleItems: MutableList<Any> = ArrayList<Any>()
    private val firstSeen: MutableMap<Any, Any> = mutableMapOf()
    private val lastSeen: MutableMap<Any, Any> = mutableMapOf()
    private val pendingViews: MutableList<Any> = ArrayList<Any>()

    fun startTracking() {
        this.tracking = true
    }

    fun onViewHolderDetached(viewHolder: RecyclerView.ViewHolder) {

    }

    fun stopTracking() {
        this.tracking = false
    }

    fun logVisibleItems(recyclerView: RecyclerView?, currentTime: Int?, tagVal: String) {
        // 0 is SCROLL_STATE_IDLE, so a null list or one still dragging or settling is skipped.
        if (recyclerView == null || this.scrollState != 0) return

        val logTag = "VisibilityTrackingTag_" + tagVal

        // The cast throws if the list uses any other layout manager.
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()

        // With no visible items both positions are NO_POSITION (-1), so the loop runs once for -1
        // and finds no holder.
        for (pos in first..last) {
            val vh = recyclerView.findViewHolderForAdapterPosition(pos)
                ?: recyclerView.findViewHolderForLayoutPosition(pos)
        }
    }

    fun trackScrollVisibility(recyclerView: RecyclerView?, tagVal: String) {
        logVisibleItems(recyclerView, null, tagVal)

    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // Recorded before the idle check so that logVisibleItems sees the new state.
        this.scrollState = newState

        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            trackScrollVisibility(recyclerView, "scroll")
        }
    }
}
