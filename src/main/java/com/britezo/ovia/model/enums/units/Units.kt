package com.britezo.ovia.model.enums.units

/**
 * A measurement system, stored in preferences by value; -1 (nothing stored) is UNDEFINED.
 * The codes of IMPERIAL and METRIC are this app's own choice.
 */
enum class Units(val value: Int) {
    IMPERIAL(1),
    METRIC(2),
    UNDEFINED(-1);

    /** The unit after a weight's whole part: kg in metric, lb otherwise. */
    val weightIntegerPostfixResId: Int
        get() = if (this == METRIC) com.britezo.parenting.R.string.logpage_unit_kg else com.britezo.parenting.R.string.logpage_unit_lb

    /** The unit after a child weight's fractional part: g in metric, oz otherwise. */
    val weightFractionPostfixResId: Int
        get() = if (this == METRIC) com.britezo.parenting.R.string.logpage_unit_g else com.britezo.parenting.R.string.logpage_unit_oz

    /** The unit of a volume: ml in metric, fl oz otherwise. */
    val volumeResId: Int
        get() = if (this == METRIC) com.britezo.parenting.R.string.ml else com.britezo.parenting.R.string.fl_oz

    companion object {
        /** A code with no matching entry gives UNDEFINED. */
        @JvmStatic
        fun parse(value: Int): Units = entries.find { it.value == value } ?: UNDEFINED
    }
}
