/*
 * Every row, view type, id and holder callback is delegated to the wrapped BaseTimelineAdapter at
 * the same position, so this adapter's positions match it one to one. A private observer re-emits
 * the wrapped adapter's change events as this adapter's own. That observer is registered when this
 * adapter attaches to a list and removed when it detaches.
 */
package ui

import androidx.recyclerview.widget.RecyclerView
import com.britezo.ovia.timeline.ui.BaseTimelineAdapter

/**
 * The adapter the timeline list is given: it wraps the timeline adapter, passing its rows,
 * holder callbacks and change notifications through unchanged. The wrapped adapter's
 * notifications are forwarded only while this adapter is attached to a list.
 */
class TimelineWrapperAdapter(
    private val adapter: BaseTimelineAdapter,
    recyclerView: RecyclerView
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Registered on the wrapped adapter, so each notify call made there reaches this adapter's
     * observers with the same positions and payloads.
     */
    private val forwarder = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() = notifyDataSetChanged()
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) =
            notifyItemRangeChanged(positionStart, itemCount)
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) =
            notifyItemRangeChanged(positionStart, itemCount, payload)
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) =
            notifyItemRangeInserted(positionStart, itemCount)
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) =
            notifyItemRangeRemoved(positionStart, itemCount)
        // RecyclerView.Adapter offers only single-item moves, so a range move is replayed item by
        // item; for example, a move from 2 to 5 with count 3 sends 2→5, 3→6 and 4→7.
        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            for (i in 0 until itemCount) {
                notifyItemMoved(fromPosition + i, toPosition + i)
            }
        }
    }

    override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        adapter.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        adapter.onBindViewHolder(holder, position)

    /**
     * Payloads are passed on, so partial rebinds from payload-carrying range changes reach the
     * wrapped adapter.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) =
        adapter.onBindViewHolder(holder, position, payloads)

    override fun getItemCount(): Int = adapter.itemCount

    override fun getItemViewType(position: Int): Int = adapter.getItemViewType(position)

    override fun getItemId(position: Int): Long = adapter.getItemId(position)

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) = adapter.onViewAttachedToWindow(holder)

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) = adapter.onViewDetachedFromWindow(holder)

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) = adapter.onViewRecycled(holder)

    override fun onFailedToRecycleView(holder: RecyclerView.ViewHolder): Boolean = adapter.onFailedToRecycleView(holder)

    /**
     * The forwarder is registered before the wrapped adapter hears of the attach and unregistered
     * only after its detach callback, so changes it makes in either callback are still forwarded.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        adapter.registerAdapterDataObserver(forwarder)
        adapter.onAttachedToRecyclerView(recyclerView)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        adapter.onDetachedFromRecyclerView(recyclerView)
        adapter.unregisterAdapterDataObserver(forwarder)
    }
}
