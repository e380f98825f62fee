/*
 * Builds the bottle-feeding, breastfeeding and section view holders for view types 53, 54 and 255,
 * and passes every other type to the base ViewHolderFactory. Each holder's layout is inflated
 * against parent without being attached, and the holder also receives the FragmentManager.
 */
package com.britezo.parenting.ui.logpage

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import calvito.BottleFeedingViewHolder
import com.britezo.ovia.ui.logpage.ViewHolderFactory
import com.britezo.parenting.R
import app.ui.viewholder.BaseViewHolder
import logpage.views.SectionViewHolder

class LogPageViewHolderFactory : ViewHolderFactory() {
    override fun createViewHolderForType(
        type: Int,
        parent: ViewGroup,
        inflater: LayoutInflater,
        fragmentManager: FragmentManager
    ): BaseViewHolder {
        // 53 and 54 are the same numbers that LogPageAdapter.createRow uses for the bottle and
        // breastfeeding block types.
        return when (type) {
            53 -> {
                val itemView = inflater.inflate(R.layout.view_holder_bottle_feeding, parent, false)
                BottleFeedingViewHolder(itemView, fragmentManager)
            }
            54 -> {
                val itemView = inflater.inflate(R.layout.view_holder_breastfeeding, parent, false)
                BreastfeedingViewHolder(itemView, fragmentManager)
            }
            255 -> {
                val itemView = inflater.inflate(
                    SectionViewHolder.layoutRes(),
                    parent,
                    false
                )
                SectionViewHolder(itemView, fragmentManager)
            }
            else -> super.createViewHolderForType(type, parent, inflater, fragmentManager)
        }
    }
}
