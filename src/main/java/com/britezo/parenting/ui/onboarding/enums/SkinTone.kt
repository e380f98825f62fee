/*
 * Defines the skin tone choices by stored integer code with display labels, plus an UNSPECIFIED
 * entry whose label is a select prompt.
 */
package com.britezo.parenting.ui.onboarding.enums

import androidx.annotation.StringRes
import com.britezo.ovia.data.model.enums.ConfigEnum
import com.britezo.parenting.R

enum class SkinTone(override val value: Int, @StringRes override val stringResId: Int) : ConfigEnum {
    DEEP(value = 4, R.string.deep),
    DARK(value = 3, R.string.dark),
    MEDIUM(value = 2, R.string.medium),
    LIGHT(value = 1, R.string.light),
    FAIR(value = 5, R.string.fair),
    UNSPECIFIED(value = -1, R.string.select);

    companion object {
        fun fromValue(value: Int?): SkinTone {
            // Declaration order differs from code order (FAIR is 5 but listed after LIGHT 1); a
            // null or unmatched code such as 7 returns UNSPECIFIED (-1).
            return SkinTone.entries.firstOrNull {
                value != null && it.value == value
            } ?: UNSPECIFIED
        }
    }
}
