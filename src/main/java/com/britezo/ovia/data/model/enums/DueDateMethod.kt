/*
 * Due-date methods, each holding an integer code, a string resource and four signed day-count
 * parameters. isEmbryoTransfer separates the three embryo-transfer entries from the rest.
 */
package com.britezo.ovia.data.model.enums

import resources.LinkRouter

enum class DueDateMethod(
    override val value: Int,
    override val stringResId: Int,
    val daysLowerLimit: Long,
    val daysUpperLimit: Long,
    val daysDifference: Long,
    val daysFromLmp: Long
) : ConfigEnum {
    /**
     * The first four entries share one value and the last three share another, so value alone does
     * not identify a single entry.
     */
    LMP_DATE(81, LinkRouter.dueDateMethodLmpDate, 280, 0, -28, 0),
    DUE_DATE_ESTIMATED(81, LinkRouter.dueDateMethodDueDateEstimated, 0, 280, 280, -280),
    DATE_OF_CONCEPTION(81, LinkRouter.dueDateMethodDateOfConception, 270, 0, -14, -14),
    WEEKS_PREGNANT(81, LinkRouter.dueDateMethodWeeksPregnant, 0, 0, 0, 0),
    DAY_3_EMBRYO_TRANSFER(296, LinkRouter.dueDateMethodDay3EmbryoTransfer, 277, 0, -28, -17),
    DAY_5_EMBRYO_TRANSFER(296, LinkRouter.dueDateMethodDay5EmbryoTransfer, 275, 0, -28, -19),
    DAY_6_EMBRYO_TRANSFER(296, LinkRouter.dueDateMethodDay6EmbryoTransfer, 274, 0, -28, -20);

    /**
     * This is true only for DAY_3, DAY_5 and DAY_6. The set is built on every call, and a new
     * transfer entry must be added here as well.
     */
    fun isEmbryoTransfer(): Boolean {
        return this in setOf(DAY_3_EMBRYO_TRANSFER, DAY_5_EMBRYO_TRANSFER, DAY_6_EMBRYO_TRANSFER)
    }
}
