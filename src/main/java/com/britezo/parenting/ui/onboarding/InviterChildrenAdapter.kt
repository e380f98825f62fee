/*
 * Shows one row per inviter child followed by a single trailing footer row, using two view types.
 * getItemCount adds one to the child count and getItemViewType gives the footer type only to the
 * last position, so onCreateViewHolder and onBindViewHolder both branch on that type. Child rows
 * get a name and an avatar through ImageLoader, and the footer row has no per-item data.
 */
package com.britezo.parenting.ui.onboarding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ChildRowBinding
import app.binding.InvitationChildFooterBinding
import com.britezo.ovia.model.InviterChild
import com.britezo.parenting.R
import images.ImageLoader

class InviterChildrenAdapter(
    private val children: List<InviterChild>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val VIEW_TYPE_CHILD = 1
        private const val VIEW_TYPE_ADD = 2
    }

    override fun getItemCount(): Int {
        // The extra item is the footer, so an empty list still yields one row, and three children
        // yield four rows.
        return children.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // Only the position just past the last child is the footer: with three children, position
        // 3 is the footer and positions 0 to 2 are children.
        if (position == children.size) {
            return VIEW_TYPE_ADD
        }
        return VIEW_TYPE_CHILD
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        when (viewType) {
            VIEW_TYPE_CHILD -> {
                val binding = ChildRowBinding.inflate(inflater, parent, false)
                return InviterChildViewHolder(binding)
            }
            else -> {
                val binding = InvitationChildFooterBinding.inflate(inflater, parent, false)
                return AddItemViewHolder(binding)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The footer holder has no data to bind, so only child positions reach the cast and the
        // list lookup, which keeps the index inside the list.
        if (getItemViewType(position) == VIEW_TYPE_CHILD) {
            val child = children[position]
            (holder as InviterChildViewHolder).bind(child)
        }
    }

    inner class InviterChildViewHolder(private val binding: ChildRowBinding)
        : RecyclerView.ViewHolder(binding.root) {

        fun bind(child: InviterChild) {
            binding.name.text = child.childName
            // The identifier is the fixed prefix joined with the child's id, so each child gets a
            // distinct id to pass to ImageLoader along with the drawable resource, the image value
            // and the target view.
            val imageId = "cacheChildAvatar-" + child.childId
            val icon = child.childImage
            ImageLoader.load(
                imageId,
                R.drawable.ic_default_avatar_child,
                icon,
                binding.icAvatar
            )
        }
    }

    inner class AddItemViewHolder(binding: InvitationChildFooterBinding)
        : RecyclerView.ViewHolder(binding.root)
}
