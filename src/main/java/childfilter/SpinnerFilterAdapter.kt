/*
 * Supplies the rows of a child filter spinner from an in-memory list of ChildFilterItem. The
 * closed view is a single TextView filled by bindTitle. Drop-down rows keep a DropDownHolder in
 * their tag and are filled by bindView, which picks an avatar, an icon or a default image and
 * highlights the row at selectedPosition. Both bind methods are open so subclasses can change the
 * title text or colour. Both also install accessibility delegates that replace the spoken text
 * with a formatted phrase.
 */
package childfilter

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.britezo.ovia.ui.view.CircularImageView
import com.britezo.parenting.R
import com.britezo.parenting.ui.view.ToolbarSpinner
import icons.MilestoneIconMapperProvider
import images.ImageLoader
import phrase.PhraseBuilder

open class SpinnerFilterAdapter : BaseAdapter {

    private val items = mutableListOf<ChildFilterItem>()
    private val inflater: LayoutInflater

    /**
     * -1 means nothing is selected, so no row gets the highlight or check mark.
     */
    open var selectedPosition: Int = -1

    constructor(context: Context) {
        inflater = LayoutInflater.from(context)
    }

    fun addItem(item: ChildFilterItem) {
        items.add(item)
        notifyDataSetChanged()
    }

    override fun getDropDownView(position: Int, view: View?, parent: ViewGroup): View {
        var view = view
        if (view == null) {
            view = inflater.inflate(R.layout.filter_spinner_drop_down_item, parent, false)
            // The holder is created only on inflation, so recycled rows skip the findViewById
            // lookups.
            view.tag = DropDownHolder(view)
        }

        val dropDownHolder = view!!.tag as DropDownHolder
        bindView(dropDownHolder, position)

        return view
    }

    override fun getView(position: Int, view: View?, parent: ViewGroup): View {
        var view = view
        if (view == null) {
            view = inflater.inflate(R.layout.filter_spinner_item, parent, false);
            // The listener is attached only when the row is inflated, so a recycled view keeps the
            // delegate it got first.
            if (parent is ToolbarSpinner) {
                view.setOnClickListener(parent.clicksDelegate);
            }
        }
        // The filter_spinner_item layout root must be a TextView for this cast to succeed.
        bindTitle(view as TextView, position);
        return view;
    }

    protected open fun bindView(viewHolder: DropDownHolder, position: Int) {
        val item = getItem(position)
        viewHolder.title.text = item.name
        val isVisible = position == selectedPosition
        // An avatar URL takes priority over an icon code, and the everyone image is the fallback;
        // each branch sets both visibilities because a recycled row may carry the other state.
        if (!item.avatarUrl.isNullOrEmpty()) {
            viewHolder.icon.visibility = View.GONE
            viewHolder.image.visibility = View.VISIBLE

            // The cache key is built from the child id, so items with the same id share one cached
            // avatar.
            ImageLoader.load(
                "cacheChildAvatar-${item.childId}",
                R.drawable.ic_default_avatar_child,
                item.avatarUrl,
                viewHolder.image
            );
        } else if (!item.iconCode.isNullOrEmpty()) {
            viewHolder.image.visibility = View.GONE
            viewHolder.icon.visibility = View.VISIBLE
            MilestoneIconMapperProvider.get().getIconRes(item.iconCode).let {
                viewHolder.icon.setImageResource(it)
            }
            val colorId = colorForIcon(item)
            // A -1 from colorForIcon clears any tint left from an earlier binding instead of
            // resolving a colour.
            viewHolder.icon.imageTintList = if (colorId == -1) null else ColorStateList.valueOf(
                ContextCompat.getColor(
                    viewHolder.icon.context,
                    colorId
                )
            )
        } else {
            viewHolder.icon.visibility = View.GONE
            viewHolder.image.visibility = View.VISIBLE
            viewHolder.image.setImageResource(R.drawable.everyone_icon)
        }

        var isSelected = viewHolder.view.resources.getString(R.string.unselected)
        // Both branches set the background and the check mark every time, so a recycled row does
        // not keep an old highlight.
        if (isVisible) {
            isSelected = viewHolder.view.resources.getString(R.string.selected)
            viewHolder.view.setBackgroundColor(
                ContextCompat.getColor(
                    viewHolder.view.context, R.color.green_08
                )
            )
            viewHolder.selected.visibility = View.VISIBLE
        } else {
            viewHolder.view.setBackgroundColor(Color.TRANSPARENT)
            viewHolder.selected.visibility = View.GONE
        }
        // The selected or unselected text becomes the title's state description for accessibility
        // services.
        ViewCompat.setStateDescription(viewHolder.title, isSelected)
        // A new delegate is installed on every bind, so the spoken text follows the current title
        // rather than a stale one.
        ViewCompat.setAccessibilityDelegate(
            viewHolder.title,
            object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(
                    host: View,
                    info: AccessibilityNodeInfoCompat
                ) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    info.setText(
                        PhraseBuilder.fromView(
                            viewHolder.view,
                            R.string.filter_by_type,
                        )
                            .put("type", viewHolder.title.text)
                            .build()
                            .toString()
                    )
                }
            })
    }

    override fun getCount(): Int {
        return items.size
    }

    protected open fun bindTitle(titleView: TextView, position: Int) {
        titleView.text = getItem(position).name;
        ViewCompat.setAccessibilityDelegate(
            titleView,
            object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(
                    host: View,
                    info: AccessibilityNodeInfoCompat
                ) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    info.setText(
                        PhraseBuilder.fromContext(
                            titleView.context,
                            R.string.viewing_child
                        )
                            .put("child_name", titleView.text)
                            .build()
                            .toString()
                    )
                }
            })
    }

    override fun getItem(position: Int): ChildFilterItem {
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        // Ids equal positions, so they do not stay with an item after setItems replaces the list.
        return position.toLong()
    }

    /**
     * selectedPosition is left unchanged, so it may point past the new list;
     * DropDownSpinnerAdapter.bindTitle checks for that.
     */
    fun setItems(filterList: List<ChildFilterItem>) {
        items.clear()
        items.addAll(filterList)
        notifyDataSetChanged()
    }

    /**
     * Maps three icon codes to colour resources and returns -1 otherwise, which bindView reads as
     * no tint.
     */
    private fun colorForIcon(item: ChildFilterItem): Int = when (item.iconCode) {
        "H" -> R.color.peach_80
        "j" -> R.color.green_75
        "\uf1d8" -> R.color.peacock_100
        else -> -1
    }

    /**
     * The default arguments do each view lookup once, when getDropDownView creates the holder.
     */
    class DropDownHolder(
        public val view: View,
        public val selected: ImageView = view.findViewById(R.id.selected_check),
        public val title: TextView = view.findViewById(com.appsflyer.R.id.title),
        public val image: CircularImageView = view.findViewById(com.appsflyer.R.id.image),
        public val icon: ImageView = view.findViewById(com.appsflyer.R.id.icon)
    )
}
