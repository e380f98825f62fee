/*
 * Extends the shared log page manager with feeding rows and section filtering for the selected
 * child. setServerModel drops some sections before handing the list to the base class, and
 * createRow builds rows by block type. handleRowChange then validates edits from the feeding rows
 * and writes them through the command each view model holds at index 0. selectedChild must be
 * assigned before setServerModel runs, and feeding rows must be built through createRow before
 * their changes can be handled.
 */
package com.britezo.parenting.ui.logpage

import com.britezo.ovia.data.model.logpage.Block
import com.britezo.ovia.data.model.logpage.Section
import com.britezo.ovia.ui.logpage.LogPageAdapter
import com.britezo.ovia.ui.logpage.LogPageFragment
import com.britezo.parenting.R
import com.britezo.parenting.services.network.update.ChildProfile
import com.britezo.parenting.ui.logpage.calvito.BottleFeedingModel
import com.britezo.parenting.ui.logpage.calvito.BottleFeedingVM
import event.IndexedStringAction as SetStringValueWithKeyCommand
import java.time.temporal.ChronoField
import logmanager.LogPageManager
import logmanager.LogRowItem
import logrows.LogRowViewModel
import dates.DateUtils2 as DateUtils

class ParentingLogPageManager(fragment: LogPageFragment, adapter: LogPageAdapter) :
    LogPageManager(fragment, adapter) {

    /**
     * Because this is lateinit, setServerModel throws UninitializedPropertyAccessException if it
     * runs before this is assigned.
     */
    lateinit var selectedChild: ChildProfile

    private fun createBottleFeedingRow(
        row: List<LogRowItem>,
        b: Block,
        section: Section
    ): LogRowViewModel {
        val model = BottleFeedingModel(b.dataPid, section.id, b.blockId)
        // Keyed by block id, so a second block with the same id replaces the earlier model.
        rowModels[b.blockId] = model
        // The lambda reads isReadOnly each time it is invoked, so the row follows the manager's
        // current read-only state rather than the state when the row was created.
        val vm = BottleFeedingVM(row, model, section.colorCategory) { isReadOnly }
        // This must be the first command added, because handleRowChange fetches it with
        // getCommand(0) and casts it.
        vm.addCommand(
            SetStringValueWithKeyCommand(
                section.id,
                b.blockId, store
            )
        )

        return vm
    }

    private fun createBreastfeedingRow(
        row: List<LogRowItem>,
        b: Block,
        section: Section
    ): LogRowViewModel {
        val model = BreastfeedingModel(b.dataPid, section.id, b.blockId)
        rowModels[b.blockId] = model
        val vm = BreastfeedingVM(row, model, section.colorCategory) { isReadOnly }
        // Added first for the same getCommand(0) lookup in handleRowChange.
        vm.addCommand(
            SetStringValueWithKeyCommand(
                section.id,
                b.blockId, store
            )
        )
        return vm
    }

    override fun setServerModel(data: List<Section>) {
        // Copying into a new ArrayList lets removeIf filter without changing the caller's list.
        val list = ArrayList(data)
        // Sections 76, 77, 78 and 89 are only shown when the child's flags contain 4
        if (!DateUtils.hasFlag(selectedChild.featureFlags, 4)) {
            list.removeIf { it.id in listOf(76, 77, 78, 89) }
        }
        super.setServerModel(list)
    }

    override fun handleRowChange(row: LogRowItem?): Boolean {
        when (val vm = row?.getViewModel()) {
            is BottleFeedingVM -> {
                // A validation message stops the change before any conflict check or write.
                vm.validationError()?.let {
                    fragment.showToast(
                        it, row.getAnchor()
                    )
                    return false
                }
                if (vm.isActive) {
                    // An active row with no current value is written as 0.
                    val value = vm.currentValue ?: 0
                    val model: BottleFeedingModel = vm.getModel() as BottleFeedingModel
                    // On a conflict the method shows errEntryInUse and returns false without
                    // executing the command.
                    if (model.hasConflict(value)) {
                        fragment.showToast(R.string.errEntryInUse, row.getAnchor())
                        return false
                    }
                    (vm.getCommand(0) as SetStringValueWithKeyCommand).run {
                        setValue(value, vm.stringValue)
                        execute()
                    }
                }
                // Inactive rows still return true, although nothing is written.
                return true
            }

            is BreastfeedingVM -> {
                if (vm.isEnabled) {
                    // The conflict key is the start time's minute of the day, e.g. a start at
                    // 07:30 gives 7 × 60 + 30 = 450.
                    val value = DateUtils.toLocalDateTime(vm.startTime).get(ChronoField.MINUTE_OF_DAY)
                    val model: BreastfeedingModel = vm.getModel() as BreastfeedingModel
                    if (model.hasConflict(value)) {
                        fragment.showToast(R.string.errEntryInUse, row.getAnchor())
                        return false
                    }
                    (vm.getCommand(0) as SetStringValueWithKeyCommand).run {
                        setValue(value, vm.stringValue)
                        execute()
                    }
                }
                return true
            }

            else -> return super.handleRowChange(row)
        }
    }

    override fun createRow(
        row: List<LogRowItem>,
        b: Block,
        section: Section,
        showDivider: Boolean
    ): LogRowViewModel =
        when (b.blockType) {
            // Icon rows of section 77 get a stool icon; block 210 is highlighted
            10 -> when (section.id) {
                77 -> {
                    val icon = when (b.blockId) {
                        210 -> R.drawable.ic_stool_yellow
                        214 -> R.drawable.ic_stool_dark
                        else -> -1
                    }
                    // Any block other than 210 and 214 passes -1 to setIcon.
                    super.createIconRow(row, b, section).apply {
                        setIcon(icon)
                        highlighted = (icon == R.drawable.ic_stool_yellow)
                    }
                }

                else -> super.createRow(row, b, section, showDivider)
            }

            53 -> createBottleFeedingRow(row, b, section)
            54 -> createBreastfeedingRow(row, b, section)
            else -> super.createRow(row, b, section, showDivider)
        }
}
