package com.britezo.ovia.data.model.enums

/**
 * How long the user has been trying to conceive, stored as property 110 and in preferences
 * ("time_ttc") by value. The codes are this app's own; an unknown code gives UNKNOWN.
 */
enum class TimeTTC(val value: Int) {
    UNKNOWN(0),
    LESS_THAN_6_MONTHS(1),
    SIX_TO_12_MONTHS(2),
    MORE_THAN_12_MONTHS(3);

    companion object {
        @JvmStatic
        fun parse(value: Int): TimeTTC = entries.find { it.value == value } ?: UNKNOWN
    }
}
