/*
 * Extends the log page adapter with bottle and breastfeeding rows, and filters sections by the
 * selected child's birthday. createRow sends block types 53 and 54 to builders that register a
 * per-block state in blockStates and attach a string command as the row's first item. validateRow
 * later reads that state to reject a second entry at the same minute, and otherwise writes the
 * row's JSON through the command. selectedChild must be assigned before setSections runs.
 */
package com.britezo.parenting.ui.logpage

import app.logpage.LogPageRow
import app.logpage.state.LogPageAdapterManager
import app.logpage.state.RowItemWrapper
import dates.DateUtils2
import calvito.BottleFeedingLogModel
import calvito.BottleFeedingModel2 as BottleFeedingVM
import com.britezo.parenting.ui.logpage.BreastfeedingLogModel as BreastfeedingVM
import com.britezo.ovia.data.model.logpage.Block
import com.britezo.ovia.data.model.logpage.RowItem
import com.britezo.ovia.data.model.logpage.Section
import com.britezo.ovia.ui.logpage.LogPageFragment
import com.britezo.ovia.ui.logpage.LogPageAdapter as ViewHolderAdapter
import com.britezo.parenting.R
import com.britezo.parenting.services.network.update.ChildProfile
import event.IndexedStringAction as SetStringValueWithKeyCommand
import java.time.temporal.ChronoField

class LogPageAdapter(fragment: LogPageFragment, adapter: ViewHolderAdapter) :
    LogPageAdapterManager(fragment, adapter) {

    /**
     * Read by setSections; reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var selectedChild: ChildProfile

    private fun createBottleFeeding(values: MutableList<*>, block: Block<*>, section: Section): LogPageRow {
        val state = BottleFeedingLogModel(block.dataPid, section.id, block.blockId)
        // The same state object is handed to the row, and validateRow casts rowItem.callback back
        // to this state type.
        blockStates.put(block.blockId, state)

        @Suppress("UNCHECKED_CAST")
        val rowItem = BottleFeedingVM(values as List<RowItem>, state, section.colorCategory) { isEnabled }
        // The command must be the first item, because validateRow fetches it with getItem(0).
        rowItem.addItem(SetStringValueWithKeyCommand(section.id, block.blockId, callbacks))
        return rowItem
    }

    private fun createBreastfeeding(values: MutableList<*>, block: Block<*>, section: Section): LogPageRow {
        val state = BreastfeedingTimeline(block.dataPid, section.id, block.blockId)
        blockStates.put(block.blockId, state)

        val rowItem =
            BreastfeedingVM(
                @Suppress("UNCHECKED_CAST") (values as List<RowItem>),
                state,
                section.colorCategory
            ) { isEnabled }
        rowItem.addItem(SetStringValueWithKeyCommand(section.id, block.blockId, callbacks))
        return rowItem
    }

    override fun setSections(data: List<Section>) {
        // The list is copied so that removing sections leaves the caller's list unchanged.
        val sections = ArrayList(data)

        // These sections are dropped unless the selected child's birthday passes the eligibility check
        if (!DateUtils2.isEligible(selectedChild.birthdayString, 4)) {
            val sectionExcludeList = listOf(76, 77, 78, 89)
            sections.removeIf { sectionExcludeList.contains(it.id) }
        }
        super.setSections(sections)
    }

    override fun validateRow(wrapper: RowItemWrapper?): Boolean {
        val rowItem = wrapper?.rowItem

        if (wrapper != null && rowItem is BottleFeedingVM) {
            val hint = rowItem.hint
            if (hint != null) {
                fragment.showErrorRes(hint, wrapper.blockId)
                return false
            }

            if (rowItem.hasTime()) {
                // A row that reports a time but returns null falls back to minute 0, which is
                // midnight.
                val minuteOfDay = rowItem.time ?: 0

                val bottleState = rowItem.callback as BottleFeedingLogModel
                // An existing entry at that minute rejects the row with the time-period error, and
                // nothing is written.
                if (bottleState.hasEntry(minuteOfDay)) {
                    fragment.showErrorRes(R.string.error_lp_time_period_input, wrapper.blockId)
                    return false
                } else {
                    val time = minuteOfDay

                    val item = rowItem.getItem(0) as SetStringValueWithKeyCommand
                    item.setIndexedValue(time, rowItem.toJsonString())
                    item.execute()
                }
            }
            return true
        } else if (wrapper != null && rowItem is BreastfeedingVM) {
            if (rowItem.isStartTimeValid) {
                // Converts the start time to minute of day, e.g. 08:30 gives 510, the same key
                // BreastfeedingTimeline uses.
                val time: Int = DateUtils2.toLocalDateTime(rowItem.startTime).get(ChronoField.MINUTE_OF_DAY)
                val callback = rowItem.callback as BreastfeedingTimeline
                if (callback.isTimeBlocked(time)) {
                    fragment.showErrorRes(
                        R.string.error_lp_time_period_input, wrapper.blockId
                    )
                    return false
                }

                val item = rowItem.getItem(0) as SetStringValueWithKeyCommand
                item.setIndexedValue(time, rowItem.toJson())
                item.execute()
            }
            // A row without a valid start time still passes, but nothing is written for it.
            return true
        }

        return super.validateRow(wrapper)
    }

    override fun createRow(
        row: MutableList<*>,
        block: Block<*>,
        section: Section, isLastRow: Boolean
    ): LogPageRow {

        when (block.blockType) {
            10 -> {
                // Only section 77 gets meter rows with icons; block type 10 in any other section
                // uses the base row.
                return if (section.id == 77) {
                    val drawable = when (block.blockId) {
                        210 -> R.drawable.ic_pee //pee
                        214 -> R.drawable.ic_poo //poo
                        else -> -1
                    }
                    super.createMeterRow(row, block, section)
                        .apply {
                            setIcon(drawable)
                            isAlternate = drawable == R.drawable.ic_pee
                        }
                } else {
                    super.createRow(row, block, section, isLastRow)
                }
            }
            // 53 and 54 are the view types that LogPageViewHolderFactory maps to the bottle and
            // breastfeeding holders.
            53 -> return createBottleFeeding(row, block, section)
            54 -> return createBreastfeeding(row, block, section)
            else -> return super.createRow(row, block, section, isLastRow)
        }
    }
}
