package com.britezo.ovia.model.enums.units

/**
 * A measurement system, stored in preferences by value; -1 (nothing stored) is UNDEFINED.
 * The codes of IMPERIAL and METRIC are this app's own choice.
 */
enum class Units(val value: Int) {
    IMPERIAL(1),
    METRIC(2),
    UNDEFINED(-1);

    companion object {
        /** A code with no matching entry gives UNDEFINED. */
        @JvmStatic
        fun parse(value: Int): Units = entries.find { it.value == value } ?: UNDEFINED
    }
}
