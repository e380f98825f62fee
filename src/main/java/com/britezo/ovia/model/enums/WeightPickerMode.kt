package com.britezo.ovia.model.enums

import com.britezo.ovia.model.enums.units.Units

/**
 * What the weight picker weighs, with its ranges per unit system. An adult weight is whole kg or
 * lb plus tenths; a child weight is whole kg plus grams (offered in steps of 10) or whole lb plus
 * ounces (sixteenths).
 */
enum class WeightPickerMode(val type: Int) {
    ADULT(0),
    CHILD(1);

    /** The first fractional step offered. */
    val startFractional: Int
        get() = 0

    fun getStartInteger(units: Units): Int = when (this) {
        ADULT -> if (units == Units.METRIC) 30 else 66
        CHILD -> 0
    }

    fun getEndInteger(units: Units): Int = when (this) {
        ADULT -> if (units == Units.METRIC) 250 else 550
        CHILD -> if (units == Units.METRIC) 30 else 66
    }

    /** The whole part selected when no weight is given. */
    fun getDefaultInteger(units: Units): Int = when (this) {
        ADULT -> if (units == Units.METRIC) 70 else 150
        CHILD -> if (units == Units.METRIC) 3 else 7
    }

    fun getEndFractional(units: Units): Int = when (this) {
        ADULT -> 9
        CHILD -> if (units == Units.METRIC) 999 else 15
    }

    companion object {
        /** An unknown type gives ADULT. */
        @JvmStatic
        fun fromInt(type: Int): WeightPickerMode = entries.find { it.type == type } ?: ADULT
    }
}
