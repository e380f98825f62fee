package legend

import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** The calendar legend: one icon and its label per item. */
class LegendAdapter(private val items: List<Pair<String, Drawable?>>) :
    RecyclerView.Adapter<LegendAdapter.LegendViewHolder>() {

    class LegendViewHolder(val label: TextView) : RecyclerView.ViewHolder(label)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LegendViewHolder {
        val label = TextView(parent.context)
        label.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        label.gravity = Gravity.CENTER_VERTICAL
        label.compoundDrawablePadding = (4 * parent.resources.displayMetrics.density).toInt()
        return LegendViewHolder(label)
    }

    override fun onBindViewHolder(holder: LegendViewHolder, position: Int) {
        val (text, icon) = items[position]
        holder.label.text = text
        holder.label.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null)
    }

    override fun getItemCount(): Int = items.size
}
