/*
 * Holds the form state for the cycle settings screen: four validated FormField entries, a
 * Compose-backed dirty flag and a saving flag. The view model builds it, chooses the active
 * fields, validates them and reads their values.
 */
package com.dordevan.profile.fertility.mycycle

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.dordevan.profile.FieldKeys
import com.britezo.ovia.data.model.enums.CycleType
import com.britezo.ovia.ui.fragment.settings.settingsinput.SettingsInputModel
import com.britezo.ovia.viewmodel.FormField
import com.prolificinteractive.materialcalendarview.CalendarDay

internal class MyCycleModel(
    private val goalId: Int,
    cycleType: CycleType,
    cycleLength: Int,
    periodLength: Int,
    private var trackingEnabled: Boolean
) : SettingsInputModel() {

    /**
     * A MutableState, so the tracked-dates validator reads its current value on each run;
     * getDirtyState returns this same state object.
     */
    private var dirty: MutableState<Boolean> = mutableStateOf(false)

    /**
     * Valid when at least one date is picked or the dirty flag is set.
     */
    val trackedDatesItem = FormField(
        listOf<CalendarDay>(),
        false,
        0,
        FieldKeys.trackedDatesMessage,
        10
    )
        .also { item -> item.setValidator { (item.value as Collection<*>).isNotEmpty() || dirty.value } }

    val periodLengthItem = FormField(
        periodLength,
        false, 0, FieldKeys.periodLengthMessage, 37
    )
        .also { item -> item.setValidator { item.value != -1 } }

    /**
     * Both length validators reject -1, which setupModel passes through only while switching
     * goals.
     */
    val cycleLengthItem = FormField(
        cycleLength,
        cycleType != CycleType.NO_PERIOD,
        0,
        FieldKeys.cycleLengthMessage,
        36
    )
        .also { item -> item.setValidator { item.value != -1 } }

    val cycleTypeItem = FormField(
        cycleType, false, 0, FieldKeys.cycleTypeMessage, 13
    )
        .also { item -> item.setValidator { item.value != CycleType.UNSPECIFIED } }

    val items: List<FormField<*>> = listOf(trackedDatesItem, cycleTypeItem, cycleLengthItem, periodLengthItem)

    var isSaving: Boolean by mutableStateOf(false)

    fun getDirtyState() = dirty

    val isTrackingEnabled: Boolean get() = trackingEnabled

}
