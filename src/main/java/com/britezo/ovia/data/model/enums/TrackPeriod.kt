/*
 * Period-tracking answers with integer codes and string resources. Parse maps stored codes back to
 * entries, and getLabel special-cases UNSPECIFIED.
 */
package com.britezo.ovia.data.model.enums

import android.content.Context
import resources.LinkRouter

enum class TrackPeriod(
    override val value: Int,
    override val stringResId: Int
) : ConfigEnum {
    YES(1, LinkRouter.yes),
    NO(2, LinkRouter.trackPeriodNo),
    I_DONT_HAVE_A_PERIOD_RIGHT_NOW(3, LinkRouter.trackPeriodNoPeriodNow),
    UNSPECIFIED(-1, LinkRouter.optionUnspecified);

    /**
     * Codes are unique, so only UNSPECIFIED passes this check and reads its own resource directly.
     * Every other entry uses the ConfigEnum label.
     */
    override fun getLabel(context: Context): String {
        return if (value == UNSPECIFIED.value) {
            context.getString(UNSPECIFIED.stringResId)
        } else {
            super.getLabel(context)
        }
    }

    companion object {
        fun parse(value: Int): TrackPeriod {
            // Unmatched codes, including 0, return UNSPECIFIED.
            return TrackPeriod.entries.find { it.value == value } ?: UNSPECIFIED
        }
    }
}
