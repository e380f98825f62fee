/*
 * Maps a state abbreviation to its full name, from a supplied option list or from two parallel
 * string array resources.
 */
package com.britezo.ovia.utils

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringArrayResource
import app.resources.LayoutIds
import com.dordevan.branding.theme.views.LabeledValue
import kotlinx.collections.immutable.ImmutableList

@Composable
fun getFullStateName(stateAbbreviation: String, options: ImmutableList<LabeledValue>? = null): String? {
    if (stateAbbreviation.isEmpty()) {
        return null
    }

    // When an options list is given, it alone decides the result, and no match returns null.
    if (options != null) {
        return options.firstOrNull { it.value == stateAbbreviation }?.name
    }

    val statesAbbr = stringArrayResource(LayoutIds.layoutFooter)
    val states = stringArrayResource(LayoutIds.layoutDetail)
    // An unknown abbreviation gives index -1, which getOrNull turns into null.
    val index = statesAbbr.indexOfFirst { it == stateAbbreviation }
    return states.getOrNull(index)
}
