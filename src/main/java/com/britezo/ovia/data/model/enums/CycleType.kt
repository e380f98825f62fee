/*
 * Cycle-type options with fixed integer codes and string resources, plus cycle-length constants.
 * Parse turns a stored code back into an entry.
 */
package com.britezo.ovia.data.model.enums

import resources.LinkRouter

enum class CycleType(
    override val value: Int,
    override val stringResId: Int,
) : ConfigEnum {
    REGULAR(1, LinkRouter.cycleRegular),
    IRREGULAR(2, LinkRouter.cycleIrregular),
    NOT_SURE(3, LinkRouter.cycleNotSure),
    NO_PERIOD(4, LinkRouter.cycleNoPeriod),
    UNSPECIFIED(-1, LinkRouter.optionUnspecified);

    fun noPeriod(): Boolean {
        return this == NO_PERIOD
    }

    companion object {
        @JvmStatic
        fun parse(value: Int): CycleType {
            // Linear search by code. Any unmatched code, and -1 itself, yields UNSPECIFIED, so
            // parse never returns null.
            return entries.find { it.value == value } ?: UNSPECIFIED
        }

        /**
         * These constants are not read inside this enum. DEFAULT_CYCLE_LENGTH 28 lies between the
         * 10 and 100 bounds.
         */
        const val DEFAULT_CYCLE_LENGTH = 28
        const val MAX_FULL_CYCLE_LENGTH = 100
        const val MIN_FULL_CYCLE_LENGTH = 10
    }
}
