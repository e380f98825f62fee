package alerts

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.britezo.ovia.timeline.datasource.TimelineAlert
import com.britezo.ovia.timeline.util.TimelineAlertListener

/**
 * Pages of the timeline's alert pager, one alert a page. A tap on a page goes to listener with
 * the alert and its position. onPageRequest moves the pager forward (true) or back (false);
 * nothing here asks for it yet (TimelineAlert carries no text or buttons to show).
 */
class TimelineAlertPagerAdapter(
    private val listener: TimelineAlertListener,
    private val allowPaging: Boolean,
    private val onPageRequest: (Boolean) -> Unit,
) : RecyclerView.Adapter<TimelineAlertPagerAdapter.AlertViewHolder>() {

    private val alerts = ArrayList<TimelineAlert>()
    private var recyclerView: RecyclerView? = null

    class AlertViewHolder(val view: TextView) : RecyclerView.ViewHolder(view)

    fun setAlerts(newAlerts: List<TimelineAlert>) {
        alerts.clear()
        alerts.addAll(newAlerts)
        notifyDataSetChanged()
    }

    fun getAlert(position: Int): TimelineAlert? = alerts.getOrNull(position)

    fun removeAlert(position: Int) {
        if (position in alerts.indices) {
            alerts.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun getRecyclerView(): RecyclerView? = recyclerView

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlertViewHolder {
        val view = TextView(parent.context)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return AlertViewHolder(view)
    }

    override fun onBindViewHolder(holder: AlertViewHolder, position: Int) {
        holder.view.setOnClickListener {
            val current = holder.bindingAdapterPosition
            if (current != RecyclerView.NO_POSITION) listener.onAlertClicked(alerts[current], current)
        }
    }

    override fun getItemCount(): Int = alerts.size
}
