package com.britezo.parenting.ui.view.breastfeeding

/**
 * The choice made in the ongoing-timer dialog: 0 = log manually, 1 = go back, 2 = dismiss.
 */
fun interface ButtonActionListener {
    fun onOptionSelected(index: Int)
}
