/*
 * Holds one breastfeeding log entry as an expandable row group built from the given row view
 * models and timeline, together with the chosen side in mode and the left, right and start times.
 * The view holder writes mode and the times; on save it serializes them with toJson. reset runs
 * BreastfeedingViewModel's reset and then puts mode back to 3.
 */
package com.britezo.parenting.ui.logpage

import com.britezo.ovia.data.model.logpage.SectionColorCategory
import com.britezo.parenting.ui.view.breastfeeding.BreastfeedingViewModel
import app.logpage.ExpandableRowGroup

class BreastfeedingLogModel : ExpandableRowGroup, BreastfeedingViewModel {
    val colorCategory: SectionColorCategory

    val isCurrentDay: () -> Boolean

    /**
     * Never reassigned, so feedingType always reports -1.
     */
    val lastUsed: Int = -1

    // 1 = left side selected, 2 = right side selected, 3 = none
    var mode: Int = 3
    override val activeSide: Int get() = mode
    override val feedingType: Int get() = lastUsed

    /**
     * A session can be stored once it has a start time.
     */
    val isStartTimeValid: Boolean get() = startTime > 0
    override var leftElapsed: Long = 0
    override var rightElapsed: Long = 0
    /**
     * Stays 0 until set, so isStartTimeValid is false for a fresh entry.
     */
    override var startTime: Long = 0

    constructor(
        viewModels: List<ILogItemViewModel>,
        state: BreastfeedingTimeline,
        colorCategory: SectionColorCategory,
        isCurrentDay: () -> Boolean
    ) : super(54, viewModels, state) {
        this.colorCategory = colorCategory
        this.isCurrentDay = isCurrentDay
    }

    override fun reset() {
            super<BreastfeedingViewModel>.reset()
            mode = 3
    }

    override fun toJson(): String {
        // Puts mode under the lastUsed key and nests the interface's JSON under value; e.g. mode 2
        // gives {"lastUsed":2,"value":...}.
        return "{\"lastUsed\":" + mode + ",\"value\":" + super<BreastfeedingViewModel>.toJson() + "}"
    }
}
