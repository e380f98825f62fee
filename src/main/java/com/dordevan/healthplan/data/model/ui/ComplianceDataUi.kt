/*
 * Holds the compliance form's four fields, each with a name id and an error message id, and three
 * with validators. It reports whether any field has an error and which error message ids to show.
 * Writing the errors list, which is Compose state, recomposes whatever reads it.
 */
package com.dordevan.healthplan.data.model.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.dordevan.healthplan.HealthPlanIds
import com.britezo.ovia.viewmodel.FormField

class ComplianceDataUi(
    termsChecked: Boolean,
    consentFlag: Boolean? = null,
    sharingType: Int? = null,
    pinEnabled: Boolean = false
) {
    val consentFlag: FormField<Boolean?> = FormField(consentFlag)

    val sharingType: FormField<Int?> = FormField(
        sharingType,
        nameId = HealthPlanIds.sharingTypeLabel,
        errorMessageId = HealthPlanIds.sharingTypeError
    ).apply {
        // Rejects both null and -1; for example, 3 passes while -1 fails.
        validator = {
            value != null && value != -1
        }
    }

    val termsChecked: FormField<Boolean> = FormField(
        termsChecked,
        nameId = HealthPlanIds.termsLabel,
        labelResId = HealthPlanIds.termsLabel,
        errorMessageId = HealthPlanIds.termsError
    ).apply {
        // The box must be ticked: only true passes.
        validator = {
            value
        }
    }

    val pinEnabled: FormField<Boolean> =
        FormField(pinEnabled, nameId = HealthPlanIds.pinLabel, errorMessageId = HealthPlanIds.pinError).apply {
            // Only true passes, so the PIN must be enabled for the form to validate.
            validator = {
                value
            }
        }

    var errors: List<Message> by mutableStateOf<List<Message>>(emptyList())

    fun hasErrors(): Boolean {
        return allStates().any { it.hasError }
    }

    /** The fields under the names stage three of the form reads. */
    val securityField: FormField<Boolean> get() = pinEnabled
    val termsField: FormField<Boolean> get() = termsChecked
    val dataSharingField: FormField<Int?> get() = sharingType
    val hipaaField: FormField<Boolean?> get() = consentFlag

    /** The error message ids of the fields showing an error. */
    val errorMessageIds: List<Int> get() = allStates().filter { it.hasError }.map { it.errorRes }

    val hasErrors: Boolean get() = hasErrors()

    /**
     * The order here sets the order of errorMessageIds, and a field must appear here to count
     * toward hasErrors.
     */
    fun allStates(): List<FormField<*>> {
        return listOf(
            termsChecked,
            pinEnabled,
            consentFlag,
            sharingType
        )
    }
}
