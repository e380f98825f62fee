/*
 * Period flow levels with string resources and period-length bounds. Unlike the sibling enums, it
 * implements no ConfigEnum and exposes no code property.
 */
package com.britezo.ovia.data.model.enums

import androidx.annotation.StringRes
import resources.LinkRouter

enum class Period(@param:StringRes val stringResId: Int) {
    UNKNOWN_FLOW(LinkRouter.periodFlowUnknown),
    LIGHT(LinkRouter.periodFlowLight),
    MEDIUM(LinkRouter.periodFlowMedium),
    HEAVY(LinkRouter.periodFlowHeavy),
    SPOTTING(LinkRouter.periodFlowSpotting);

    companion object {
        /**
         * Codes 1–4 equal the ordinals of LIGHT through SPOTTING. Zero, negatives and anything
         * above 4 fall back to UNKNOWN_FLOW.
         */
        fun parsePeriodFlow(value: Int): Period {
            return when (value) {
                1 -> LIGHT
                2 -> MEDIUM
                3 -> HEAVY
                4 -> SPOTTING
                else -> UNKNOWN_FLOW
            }
        }

        /**
         * DEFAULT_PERIOD_LENGTH 5 sits within the 1 to 20 range.
         */
        const val MAX_PERIOD_LENGTH = 20
        const val MIN_PERIOD_LENGTH = 1
        const val DEFAULT_PERIOD_LENGTH = 5
    }
}
