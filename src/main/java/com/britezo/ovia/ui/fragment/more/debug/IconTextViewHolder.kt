/*
 * Binds a DebugIconActionItem into a list row: the model's icon is resolved against the view's
 * resources and mapped to a drawable through IconResolver, the text becomes the title, and a click
 * runs the model's action.
 */
package com.britezo.ovia.ui.fragment.more.debug

import android.content.ContextWrapper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.resources.ViewIds
import icons.IconResolver
import app.ui.viewholder.BaseViewHolder

class IconTextViewHolder(itemView: View) : BaseViewHolder(itemView) {
    private val iconView: ImageView = itemView.findViewById(ViewIds.icon)
    private val titleView: TextView = itemView.findViewById(ViewIds.title)

    override fun bind(model: Any) {
        // Any other model type throws ClassCastException here.
        bindModel(model as DebugIconActionItem)
    }

    fun bindModel(model: DebugIconActionItem) {
        iconView.setImageResource(
            IconResolver.getInstance().getDrawableId(model.icon.get(itemView.resources)))
        titleView.text = model.text
        itemView.setOnClickListener {
            // Requires the item view's context to be a ContextWrapper; the action receives its
            // base context.
            model.action((itemView.context as ContextWrapper).baseContext)
        }
    }
}
