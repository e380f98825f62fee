package com.britezo.parenting.ui.view.breastfeeding

/**
 * Which side takes a change of the total or of the start time: 0 = both evenly, 1 = left,
 * 2 = right.
 */
fun interface AdjustmentChoiceListener {
    fun onOptionSelected(index: Int)
}
