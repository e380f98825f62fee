/*
 * Selects whether the breastfeeding view shows the running timer or the manual entry form.
 */
package com.britezo.parenting.ui.view.breastfeeding

enum class Mode {
    TIMER,
    MANUAL
}
