/*
 * Defines the two child genders by stored integer code, each with a display label and a possessive
 * pronoun string resource.
 */
package com.britezo.parenting.ui.onboarding.enums

import androidx.annotation.StringRes
import com.britezo.ovia.data.model.enums.ConfigEnum
import com.britezo.parenting.R

enum class Gender(
    override val value: Int,
    @StringRes override val stringResId: Int,
    @StringRes val pronounStringRes: Int
) : ConfigEnum {
    GIRL(value = 2, stringResId = R.string.girl, pronounStringRes = R.string.her),
    BOY(value = 1, stringResId = R.string.boy, pronounStringRes = R.string.his);

    companion object {
        fun fromValue(value: Int): Gender {
            // Any code other than 2, including 0 or unknown values, maps to BOY.
            return if (value == 2) GIRL else BOY
        }
    }
}
