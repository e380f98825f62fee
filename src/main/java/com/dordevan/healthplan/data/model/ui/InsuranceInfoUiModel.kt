/*
 * Holds the insurance and employer form's fields plus the state options that the state validator
 * checks against. The employer name's validator reads employerId, so its result changes whenever
 * employerId changes. shouldShowErrors combines the errors of visible fields with
 * isEmployerBlocked to decide whether errors appear.
 */
package com.dordevan.healthplan.data.model.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import apptentive.com.android.util.b
import com.dordevan.healthplan.HealthPlanIds
import com.britezo.ovia.model.enums.EmploymentType
import com.britezo.ovia.viewmodel.FormField
import options.StateOptions

class InsuranceInfoUiModel(
    state: String?,
    states: StateOptions,
    insuranceId: Int,
    insuranceName: String?,
    employmentType: EmploymentType?,
    employerId: Int,
    employerName: String?
) {
    val states: StateOptions = states

    val state: FormField<String?> = FormField(
        state,
        nameId = HealthPlanIds.stateLabel,
        errorMessageId = HealthPlanIds.stateError
    ).apply {
        // Passes only a non-empty value equal to the value of some entry in states, so a non-empty
        // value absent from states still fails.
        validator = { field ->
            !value.isNullOrEmpty() &&
                this@InsuranceInfoUiModel.states.any { option -> field.value == option.value }
        }
    }
    val insuranceId: FormField<Int> = FormField(
        insuranceId,
        nameId = HealthPlanIds.insuranceLabel,
        errorMessageId = HealthPlanIds.requiredFieldError
    ).apply {
        // Any value but -1 passes.
        validator = {
            value != -1
        }
    }
    val insuranceName: FormField<String?> = FormField(
        insuranceName,
        nameId = HealthPlanIds.insuranceLabel,
        errorMessageId = HealthPlanIds.requiredFieldError
    ).apply {
        validator = {
            b(value)
        }
    }
    val employmentType: FormField<EmploymentType?>
        =
        FormField(
            employmentType,
            nameId = HealthPlanIds.employmentTypeLabel,
            errorMessageId = HealthPlanIds.employmentTypeError
        ).apply {
            validator = {
                value != null
            }
        }
    /**
     * Like insuranceId, only -1 fails; this field is left out of allFields, so it counts only
     * through employerName's validator.
     */
    val employerId: FormField<Int> = FormField(
        employerId,
        nameId = HealthPlanIds.employerLabel,
        errorMessageId = HealthPlanIds.employerError
    ).apply {
        validator = {
            value != -1
        }
    }
    val employerName: FormField<String?> = FormField(
        employerName,
        nameId = HealthPlanIds.employerLabel,
        errorMessageId = HealthPlanIds.requiredFieldError
    ).apply {
        // Fails when employerId is 2 or -1 even if a name is given; for example, a name with
        // employerId 5 passes, but the same name with employerId 2 fails.
        validator = {
            !value.isNullOrEmpty() &&
                this@InsuranceInfoUiModel.employerId.value != 2 &&
                this@InsuranceInfoUiModel.employerId.value != -1
        }
    }

    var errors: List<Message> by mutableStateOf<List<Message>>(emptyList())

    fun shouldShowErrors(): Boolean {
        // Only visible fields count, so a hidden field with an error shows nothing.
        val states = allFields().filter { it.isVisible }
        val errorStates = states.filter { it.hasError }
        // With visible errors present this still returns false when isEmployerBlocked is true, for
        // example when the employer name is valid but the state is empty.
        return errorStates.isNotEmpty() && !isEmployerBlocked()
    }

    // True when either the employer name or both insurance fields are valid.
    private fun isEmployerBlocked(): Boolean {
        return employerName.isValid || (insuranceName.isValid && insuranceId.isValid)
    }

    /**
     * The five fields that shouldShowErrors checks, with employerId excluded.
     */
    fun allFields(): List<FormField<*>> {
        return listOf(
            state,
            insuranceId,
            insuranceName,
            employmentType,
            employerName
        )
    }
}
