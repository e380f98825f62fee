/*
 * Holds the postpartum settings form as seven FormField objects, each with an initial value, an
 * error string resource, a numeric field key and a validator lambda. PostpartumViewModel creates
 * this state, picks which fields are active, validates them and reads their values by key. The
 * dirty flag and showErrors live in Compose mutable state, so UI reading them recomposes when they
 * change.
 */
package com.dordevan.profile.fertility.postpartum

import androidx.compose.runtime.mutableStateOf
import com.dordevan.profile.R
import com.britezo.ovia.data.model.enums.CycleType
import com.britezo.ovia.data.model.enums.DeliveryType
import com.britezo.ovia.data.model.enums.TrackPeriod
import com.britezo.ovia.ui.fragment.settings.settingsinput.SettingsInputFormState
import com.britezo.ovia.viewmodel.FormField
import com.prolificinteractive.materialcalendarview.CalendarDay

class PostpartumFormState(
    deliveryDate: String,
    deliveryType: DeliveryType,
    trackPeriod: TrackPeriod,
    cycleType: CycleType,
    cycleLength: Int,
    periodLength: Int
) : SettingsInputFormState() {
    private val isDirtyState = mutableStateOf(false)
    var showErrors = mutableStateOf(false)
        private set

    /**
     * The numeric keys given to each field match the cases PostpartumViewModel.getFieldValue
     * switches on.
     */
    val selectedDates = FormField(
        emptyList<CalendarDay>(),
        error = R.string.error_period_dates,
        fieldKey = 10
    ).apply {
        setValidator {
            // Passes when at least one day is chosen, and also whenever showErrors is true, even
            // with an empty list.
            value.isNotEmpty() || showErrors.value
        }
    }

    val cycleType = FormField(cycleType, error = R.string.error_cycle_type, fieldKey = 13).apply {
        setValidator {
            value != CycleType.UNSPECIFIED
        }
    }

    val cycleLength =
        FormField(cycleLength, error = R.string.error_cycle_length, fieldKey = 36).apply {
            setValidator {
                // Rejects -1, the value the view model passes at creation when no length has been
                // entered.
                value != -1
            }
        }
    val periodLength =
        FormField(periodLength, error = R.string.error_period_length, fieldKey = 37).apply {
            setValidator {
                value != -1
            }
        }
    var deliveryDate =
        FormField(deliveryDate, error = R.string.error_delivery_date, fieldKey = 325).apply {
            setValidator {
                value.isNotEmpty()
            }
        }
        private set
    var deliveryType =
        FormField(deliveryType, error = R.string.error_delivery_type, fieldKey = 324)
            .apply {
                setValidator {
                    value != DeliveryType.UNSPECIFIED
                }
            }
        private set
    var trackPeriod =
        FormField(trackPeriod, error = R.string.error_track_period, fieldKey = 323).apply {
            setValidator {
                value != TrackPeriod.UNSPECIFIED
            }
        }
        private set
    /**
     * Covers every field, so the view model can hide all of them before rebuilding the active
     * list.
     */
    val allFields = listOf(
        selectedDates,
        this.cycleType,
        this.cycleLength,
        this.periodLength,
        this.deliveryDate,
        this.deliveryType,
        this.trackPeriod
    )

    private val basicFields = listOf(selectedDates, this.cycleType, this.cycleLength, this.periodLength)

    /**
     * Set by the view model to true when any active field fails validation, and false when all
     * pass.
     */
    var isDirty: Boolean
        get() = isDirtyState.value
        set(value) {
            isDirtyState.value = value
        }
}
