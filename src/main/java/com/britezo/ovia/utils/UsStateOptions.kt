package com.britezo.ovia.utils

import android.content.res.Resources
import app.resources.LayoutIds
import com.dordevan.branding.theme.views.LabeledValue
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList

/**
 * The US states as dropdown options: each state's name, with its abbreviation as the value. The
 * two arrays are paired by index, as getFullStateName reads them.
 */
fun usStateOptions(resources: Resources): ImmutableList<LabeledValue> {
    val abbreviations = resources.getStringArray(LayoutIds.layoutFooter)
    val names = resources.getStringArray(LayoutIds.layoutDetail)
    return abbreviations.mapIndexed { index, abbreviation ->
        LabeledValue(names.getOrElse(index) { abbreviation }, abbreviation)
    }.toImmutableList()
}

/** The name of the option whose text is value; null when none matches (nothing chosen yet). */
fun selectedOptionText(value: String?, options: List<LabeledValue>): String? =
    options.firstOrNull { it.text == value }?.name
