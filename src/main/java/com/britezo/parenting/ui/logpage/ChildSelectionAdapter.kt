/*
 * Feeds the user's child profiles, read once from the database when the adapter is built, into a
 * spinner. getView draws the closed row, showing one child's name, and getDropDownView draws each
 * open-list row with the name and an avatar loaded through Coil. Both views share
 * selectedPosition. getView seeds it with the first position it binds if none was set,
 * setSelectedPosition can replace it, and the drop-down rows use it to announce themselves as
 * selected or unselected. Every bind installs a new accessibility delegate that builds the content
 * description from a string resource with PhraseBuilder.
 */
package com.britezo.parenting.ui.logpage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import coil.Coil
import coil.request.ImageRequest
import com.britezo.ovia.ui.view.CircularImageView
import com.britezo.parenting.R
import com.britezo.parenting.services.network.update.ChildProfile
import com.britezo.parenting.ui.view.ToolbarSpinner
import database.ParentingDatabase
import phrase.PhraseBuilder

class ChildSelectionAdapter(
    dataStorage: ParentingDatabase,
    context: Context
) : ArrayAdapter<ChildProfile>(context, 0) {

    /**
     * The list is captured once here, and getCount and getItem read only this list, so items added
     * through ArrayAdapter's own methods are not shown.
     */
    private val children: List<ChildProfile> = dataStorage.userChildren
    private val inflater = LayoutInflater.from(context)

    /**
     * -1 means no selection yet, and the first getView call replaces it.
     */
    private var selectedPosition = -1

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    override fun getCount(): Int = children.size

    override fun getItem(position: Int) = children[position]

    /**
     * Returns -1 when no child has the id, as indexOfFirst does.
     */
    fun indexOfChildId(childId: Int) =
        children.indexOfFirst { childId == it.childId }

    /**
     * Kept in the inflated view's tag so that a recycled convertView reuses its looked-up views.
     */
    private class DropDownViewHolder(
        rootView: View,
        val title: TextView = rootView.findViewById(R.id.title),
        private val image: CircularImageView = rootView.findViewById(R.id.image)
    ) {
        fun bind(childProfile: ChildProfile) {
            title.text = childProfile.name
            // Inside with(image), context is the image view's own context, since this nested class
            // cannot reach the adapter's context.
            val request = with(image) {
                ImageRequest.Builder(context)
                    .data(childProfile.image)
                    .target(image)
                    .placeholder(R.drawable.ic_default_avatar_child)
                    .build()
            }
            val imageLoader = Coil.imageLoader(image.context)
            imageLoader.enqueue(request)
        }
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled convertView must carry a DropDownViewHolder tag, because the cast below
        // relies on it.
        val view: View = convertView ?: inflater.inflate(
            R.layout.child_spinner_drop_down_item,
            parent,
            false
        ).also { it.tag = DropDownViewHolder(it) }

        val holder = view.tag as DropDownViewHolder
        holder.bind(getItem(position))

        // Example: after setSelectedPosition(2), row 2 gets the selected text and every other row
        // gets the unselected text.
        val text = if (position == selectedPosition) {
            context.resources.getString(R.string.selected)
        } else {
            context.resources.getString(R.string.unselected)
        }

        ViewCompat.setStateDescription(holder.title, text)
        // Each bind installs a fresh delegate, replacing the one from the row's previous use.
        ViewCompat.setAccessibilityDelegate(
            holder.title,
            object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(
                    host: View,
                    info: AccessibilityNodeInfoCompat
                ) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    // The title text is read when the node info is built, not when the row is
                    // bound.
                    info.contentDescription = PhraseBuilder.create(
                        context,
                        R.string.append_button
                    ).put("description", holder.title.text).build().toString()
                }
            }
        )

        return view
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Until a selection is set, the first bound position counts as selected
        if (selectedPosition == -1) {
            // Example: if the spinner first asks for position 0, selectedPosition becomes 0 and
            // stays there until setSelectedPosition changes it.
            selectedPosition = position
        }
        val view = convertView ?: inflater.inflate(
            R.layout.filter_spinner_item,
            parent,
            false
        ).apply {
            // The click listener is attached only at inflation, so recycled views keep the one
            // they were created with.
            if (parent is ToolbarSpinner) {
                setOnClickListener(parent.clicksDelegate)
            }
        }
        // The cast requires the root of filter_spinner_item to be a TextView.
        bindTitle(view as TextView, position)
        return view
    }

    private fun bindTitle(textView: TextView, position: Int) {
        textView.text = getItem(position).name
        ViewCompat.setAccessibilityDelegate(
            textView,
            object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(
                    host: View,
                    info: AccessibilityNodeInfoCompat
                ) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    info.contentDescription = PhraseBuilder.create(
                        context,
                        R.string.editing_child
                    ).put("child_name", textView.text).build().toString()
                }
            }
        )
    }
}
