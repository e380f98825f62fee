package com.dordevan.branding.theme.views

/**
 * The location choices of the personal-info forms: codes (countries) and the names shown for them
 * (states), in the same order, with the text used for a code that is not listed
 * (vnsGeoStatesCountry; the profile passes its "not set" text).
 */
class PersonalInfoStates(
    val countries: List<String>,
    val states: List<String>,
    val vnsGeoStatesCountry: String = "",
) {
    constructor(countries: Array<String>, states: Array<String>, vnsGeoStatesCountry: String) :
        this(countries.toList(), states.toList(), vnsGeoStatesCountry)

    /** The name listed at the code's position, or vnsGeoStatesCountry when the code is not listed. */
    fun nameFor(code: String?): String {
        val index = countries.indexOf(code)
        return if (index in states.indices) states[index] else vnsGeoStatesCountry
    }
}
