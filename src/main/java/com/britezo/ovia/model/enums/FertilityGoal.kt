package com.britezo.ovia.model.enums

/**
 * What the user uses the fertility features for, stored as property 295 and in preferences
 * ("fertility goal") by value. The codes are this app's own; an unknown code gives
 * TRACKING_MY_CYCLE.
 */
enum class FertilityGoal(val value: Int) {
    TRYING_TO_CONCEIVE(1),
    TRACKING_MY_CYCLE(2),
    POSTPARTUM(3);

    companion object {
        @JvmStatic
        fun parse(value: Int): FertilityGoal = entries.find { it.value == value } ?: TRACKING_MY_CYCLE
    }
}
