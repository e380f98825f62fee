/*
 * Maps baby-count options to integer codes and string resource ids for ConfigEnum, and parses
 * stored codes back into entries.
 */
package com.britezo.ovia.data.model.enums

import resources.LinkRouter

enum class BabiesCount(override val stringResId: Int) : ConfigEnum {
    SINGLE(LinkRouter.babiesSingle),
    TWINS(LinkRouter.babiesTwins),
    MULTIPLE(LinkRouter.babiesMultiple),
    UNKNOWN(LinkRouter.optionUnknown);

    /**
     * Codes 1–3 follow declaration order and UNKNOWN takes 4. Parse sends 4, and any other code,
     * to UNKNOWN through its else branch, so every entry survives a round trip.
     */
    override val value: Int
        get() = when (this) {
            SINGLE -> 1
            TWINS -> 2
            MULTIPLE -> 3
            else -> 4
        }

    companion object {
        @JvmStatic
        fun parse(code: Int): BabiesCount {
            return when (code) {
                1 -> SINGLE
                2 -> TWINS
                3 -> MULTIPLE
                else -> UNKNOWN
            }
        }
    }
}
