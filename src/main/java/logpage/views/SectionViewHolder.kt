/*
 * Binds a log-page section header from the first item of its row's serverModel. That item supplies
 * the title, a tinted icon on a colored background, and a divider shown above every section except
 * the first. An info button appears only when the item carries a modal. Tapping it records an
 * analytics event and shows an info dialog built from the modal, through the fragment manager
 * passed in. announceTitle lets callers move accessibility focus to the title.
 */
package logpage.views

import android.content.res.ColorStateList
import android.text.SpannableString
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.logpage.SectionHeaderRow as SectionRow
import analytics.Analytics
import app.dialogs.ConfirmDialog
import icons.MilestoneIconMapperProvider
import app.resources.ColorRes
import app.resources.ViewIds
import app.ui.accessibility.setHeadingFlag
import app.ui.viewholder.BaseViewHolder
import display.DisplayUtils
import com.britezo.ovia.data.model.logpage.Modal
import com.britezo.ovia.data.model.logpage.SectionRowItem
import com.britezo.ovia.utils.ColorUtils

/**
 * Shows a section header in the log page
 */
open class SectionViewHolder internal constructor(
    rootView: View,
    private val fragmentManager: FragmentManager
) : BaseViewHolder(rootView) {

    private val itemRoot: View = rootView
    private val dividerView: View = rootView.requireViewById(ViewIds.divider)
    private val iconView: ImageView = rootView.requireViewById(ViewIds.sectionIcon)
    private val iconContainer: FrameLayout = rootView.requireViewById(ViewIds.sectionIconContainer)
    private val titleView: TextView = rootView.requireViewById(ViewIds.titleText)
    private val infoButton: TextView = rootView.requireViewById(ViewIds.infoButton)

    init {
        // The title is marked as an accessibility heading once, since the same view is reused
        // across binds.
        titleView.setHeadingFlag()
    }

    override fun bind(data: Any?) {
        bindSection(data as SectionRow)
    }

    fun bindSection(model: SectionRow) {
        // A null serverModel ends binding early, leaving whatever the previous bind set on the
        // views.
        val rowItem = model.serverModel?.get(0) ?: return

        titleView.text = rowItem.title

        val backgroundColor =
            ColorUtils.resolveColor(itemView.context, rowItem.colorCategory.accentLightColorAttr)
        val iconColor =
            ColorUtils.resolveColor(itemView.context, rowItem.colorCategory.iconColorAttr)

        iconView.imageTintList = ColorStateList.valueOf(iconColor)
        iconView.setImageResource(MilestoneIconMapperProvider.get().getIconRes(rowItem.icon))

        DisplayUtils.setIconBackground(backgroundColor, iconContainer)

        val modal = rowItem.modal
        if (modal == null) {
            infoButton.visibility = View.GONE
        } else {
            infoButton.visibility = View.VISIBLE
            // The listener captures this row's item and modal and is replaced on each bind that
            // has a modal.
            infoButton.setOnClickListener { showModal(rowItem, modal, it) }
        }

        dividerView.visibility = if (rowItem.firstSection) View.GONE else View.VISIBLE
    }

    fun announceTitle() {
        titleView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }

    private fun showModal(
        rowItem: SectionRowItem,
        modal: Modal,
        v: View
    ) {
        Analytics.track("DLPInfoButtonTapped", "sectionID", rowItem.sectionId.toString())

        val b = ConfirmDialog.InfoDialogBuilder()
        b.setTitle(SpannableString(modal.title))
        // Escaped line breaks become real ones: text holding a literal backslash followed by n
        // shows as two lines at that point.
        val cleanedText = modal.text.replace("\\n", "\n")
        b.setMessage(SpannableString(cleanedText))
        b.setCancelable(true)

        // Each link becomes a pair of its text and URL; with no links, the builder gets null.
        val links = modal.links
            ?.map { Pair(it.text, it.url) }
        b.setLinks(links)

        b.setTheme(ColorRes.infoDialogStyle)

        // Every info dialog is shown under the same fragment tag.
        b.build().show(fragmentManager, "TAG")
    }

    companion object {
        /** The row's layout. */
        @JvmStatic
        fun layoutRes(): Int = com.britezo.parenting.R.layout.logpage_row_section

        val sectionSpacing = ColorRes.sectionSpacing
    }
}
