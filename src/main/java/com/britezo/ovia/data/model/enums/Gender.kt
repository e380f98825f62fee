/*
 * Gender options whose codes do not follow declaration order: MALE is 1 and FEMALE is 2, although
 * FEMALE is declared first.
 */
package com.britezo.ovia.data.model.enums

import resources.LinkRouter

enum class Gender(override val stringResId: Int) : ConfigEnum {
    FEMALE(LinkRouter.genderFemale),
    MALE(LinkRouter.genderMale),
    UNKNOWN(LinkRouter.optionUnknown);

    /**
     * Never use ordinal as the code. Value and parse agree, so each entry round-trips, and codes
     * other than 1 or 2 give UNKNOWN.
     */
    override val value: Int
        get() = when (this) {
            MALE -> 1
            FEMALE -> 2
            else -> 3
        }

    companion object {
        @JvmStatic
        fun parse(code: Int): Gender {
            return when (code) {
                1 -> MALE
                2 -> FEMALE
                else -> UNKNOWN
            }
        }
    }
}
