/*
 * Builds view holders for a log page from an integer view type. createViewHolder first asks
 * ButtonRowLayouts whether the type carries the button-row marker. If it does, it decodes the item
 * count and style and builds the row views in code: a Flow-based chip row, a LinearLayout button
 * row, or a LinearLayout chip row inside an inflated container. Every other type falls through to
 * the open createViewHolderForType, which inflates one fixed layout per type. The FragmentManager
 * is only passed on to holders whose constructors take it.
 */
package com.britezo.ovia.ui.logpage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import app.ui.viewholder.BaseViewHolder
import app.resources.ColorRes
import app.resources.DimensionResources
import app.resources.ViewIds
import logpage.views.ActionButtonViewHolder
import logpage.views.ButtonRowViewHolder
import logpage.views.ChipRowViewHolder
import logpage.views.ChipViewHolder
import logpage.views.ImageViewHolder
import logpage.views.InputRowViewHolder
import logpage.views.LabelViewHolder
import logpage.views.MeterRowViewHolder
import logpage.views.RowItemViewHolder
import logpage.views.SearchButtonViewHolder
import logpage.views.SectionViewHolder
import logpage.views.SubtitleViewHolder
import logpage.views.TextRowViewHolder
import logpage.views.TextViewHolder
import logpage.views.TimeEntryViewHolder
import logpage.views.TimeRangeViewHolder

abstract class ViewHolderFactory {

    companion object {
        /**
         * Zero is not among the cases in createViewHolderForType, so passing it as a view type
         * reaches the else branch and throws.
         */
        const val NONE = 0
    }

    /**
     * Inflates the flow layout unattached, then inflates count item views into it. Each item gets
     * a generated id because Flow positions only the views whose ids are in referencedIds. The
     * fixed flowLastItem id is appended after the generated ones, so that view is placed last in
     * the flow; with count 0 it is the only referenced id.
     */
    private fun createFlowRow(inflater: LayoutInflater, parent: ViewGroup, count: Int): View {
        val itemIds = mutableListOf<Int>()
        val flowContainer =
            inflater.inflate(ColorRes.flowRowLayout, parent, false) as ConstraintLayout
        val flow = flowContainer.requireViewById<Flow>(ViewIds.flow)

        for (i in 0 until count) {
            val itemView =
                inflater.inflate(ColorRes.itemLayout, flowContainer, false)
            val viewId = View.generateViewId()
            itemView.id = viewId
            itemIds.add(viewId)
            flowContainer.addView(itemView)
        }
        itemIds.add(ViewIds.flowLastItem)
        flow.referencedIds = itemIds.toIntArray()
        return flowContainer
    }

    /**
     * Builds a horizontal LinearLayout in code, so no parent is needed and its own layout params
     * are set explicitly. Each item gets weight 1 against a weightSum of count, so leftover width
     * is split equally among the items.
     */
    private fun createButtonRow(inflater: LayoutInflater, count: Int, itemLayout: Int): View {

        val buttonRow = LinearLayout(inflater.context)
        val buttonRowLayoutParams =
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        val defaultMargin = inflater.context.resources.getDimensionPixelSize(DimensionResources.rowMargin)
        // A quarter more than the side margin, in integer pixels: with defaultMargin 16,
        // verticalMargin is 16 / 4 + 16 = 20.
        val verticalMargin = defaultMargin / 4 + defaultMargin
        buttonRowLayoutParams.setMargins(defaultMargin, verticalMargin, defaultMargin, verticalMargin)
        buttonRow.id = View.generateViewId()
        buttonRow.layoutParams = buttonRowLayoutParams

        buttonRow.weightSum = count.toFloat()
        val buttonLayoutParams =
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
        val margin = inflater.context.resources.getDimensionPixelSize(DimensionResources.itemMargin)
        buttonLayoutParams.setMargins(margin, margin, margin, margin) // set margins
        for (i in 0 until count) {
            val buttonItem = inflater.inflate(itemLayout, buttonRow, false)
            buttonItem.layoutParams = buttonLayoutParams
            // Generated ids keep the sibling items distinct within the row.
            buttonItem.id = View.generateViewId()
            buttonRow.addView(buttonItem)
        }
        return buttonRow
    }

    /**
     * Inserts the generated button row at index 0, ahead of any children already defined in the
     * container layout.
     */
    private fun createLinearContainer(inflater: LayoutInflater, parent: ViewGroup, count: Int): View {
        val container = inflater.inflate(ColorRes.linearContainerLayout, parent, false)
            .let { it as LinearLayout }
        container.addView(createButtonRow(inflater, count, ColorRes.itemLayout), 0)
        return container
    }

    /**
     * The marker check runs before createViewHolderForType, so any view type whose low byte equals
     * the marker, such as 261, is built as a button row even if a subclass handles that number.
     */
    fun createViewHolder(parent: ViewGroup, viewType: Int, fragmentManager: FragmentManager): BaseViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        if (ButtonRowLayouts.hasMarker(viewType)) {
            // Example: two items labelled "Yes" and "No" whose iconPlacement is not "top" encode
            // to 5 or (3 shl 8) or (2 shl 10) = 2821. decodeCount gives (2821 ushr 10) and 0xFF =
            // 2, and decodeStyle gives (2821 ushr 8) and 3 = 3.
            val count = ButtonRowLayouts.decodeCount(viewType)
            val style = ButtonRowLayouts.decodeStyle(viewType)
            // Style 2 puts buttonRowLayout items in a bare LinearLayout. Style 3 puts itemLayout
            // items inside the inflated linear container. Style 1, and style 0 (which comes only
            // from an empty list), go to the flow row.
            return when (style) {
                2 -> {
                    val buttonRow = createButtonRow(inflater, count, ColorRes.buttonRowLayout)
                    ButtonRowViewHolder(buttonRow, fragmentManager)
                }
                3 -> {
                    val rowContainer = createLinearContainer(inflater, parent, count)
                    ChipRowViewHolder(rowContainer, fragmentManager, true)
                }
                else -> {
                    val flowContainer = createFlowRow(inflater, parent, count)
                    ChipRowViewHolder(flowContainer, fragmentManager)
                }
            }
        }

        return createViewHolderForType(viewType, parent, inflater, fragmentManager)
    }

    /**
     * Open so subclasses can add or replace types. Each case inflates its layout without attaching
     * it to parent, and any unmatched type throws RuntimeException.
     */
    open fun createViewHolderForType(viewType: Int, parent: ViewGroup, inflater: LayoutInflater, fragmentManager: FragmentManager): BaseViewHolder {
        return when (viewType) {
            1 -> {
                val textRow = inflater.inflate(
                    TextRowViewHolder.layoutRes(), parent, false
                )
                TextRowViewHolder(textRow)
            }
            2 -> {
                val subtitle = inflater.inflate(
                    SubtitleViewHolder.layoutRes(), parent, false
                )
                SubtitleViewHolder(subtitle)
            }
            3 -> {
                val button = inflater.inflate(
                    SearchButtonViewHolder.layoutRes(), parent, false
                )
                SearchButtonViewHolder(button)
            }
            4 -> {
                val chip = inflater.inflate(
                    ChipViewHolder.layoutRes(), parent, false
                )
                ChipViewHolder(chip)
            }
            // Types 6 and 12 both produce RowItemViewHolder, but they inflate different layouts.
            6 -> {
                val row = inflater.inflate(
                    RowItemViewHolder.layoutRes(), parent, false
                )
                RowItemViewHolder(
                    row, fragmentManager
                )
            }
            7 -> {
                val labelRow = inflater.inflate(
                    LabelViewHolder.layoutRes(), parent, false
                )
                LabelViewHolder(labelRow)
            }
            8 -> {
                val imageView = inflater.inflate(
                    ImageViewHolder.layoutRes(), parent, false
                )
                ImageViewHolder(imageView)
            }
            // The layout resource comes from getPickerStyle rather than layoutRes.
            9 -> {
                val timeRange = inflater.inflate(
                    TimeRangeViewHolder.getPickerStyle(), parent, false
                )
                TimeRangeViewHolder(timeRange, fragmentManager)
            }
            10 -> {
                val meter = inflater.inflate(
                    MeterRowViewHolder.ITEM_LAYOUT_RES, parent, false
                )
                MeterRowViewHolder(
                    meter, fragmentManager
                )
            }
            12 -> {
                val sublabel = inflater.inflate(
                    RowItemViewHolder.sublabelLayoutRes(), parent, false
                )
                RowItemViewHolder(
                    sublabel, fragmentManager
                )
            }
            56 -> {
                val timeRow = inflater.inflate(
                    TimeEntryViewHolder.layoutRes(), parent, false
                )
                TimeEntryViewHolder(
                    timeRow, fragmentManager
                )
            }
            // Types 57 and 256 share the same input row layout and holder.
            57, 256 -> {
                val inputRow = inflater.inflate(
                    ColorRes.inputRowLayout, parent, false
                )
                InputRowViewHolder(inputRow, fragmentManager)
            }
            59 -> {
                val actionButton = inflater.inflate(
                    ColorRes.actionButtonLayout, parent, false
                )
                ActionButtonViewHolder(actionButton)
            }
            -4 -> {
                val textView = inflater.inflate(
                    TextViewHolder.layoutRes(), parent, false
                )
                TextViewHolder(textView)
            }
            255 -> {
                val section = inflater.inflate(
                    SectionViewHolder.layoutRes(), parent, false
                )
                SectionViewHolder(section, fragmentManager)
            }
            else -> throw RuntimeException("Unsupported block for viewtype $viewType")
        }
    }
}
