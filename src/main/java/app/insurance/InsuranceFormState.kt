/*
 * Holds the insurance form's six fields, each a FormField seeded from the constructor with its
 * title, hint and error message ids. The init block attaches a validator to each field, and each
 * companion check reads a field's current value, cast to the type the field was built with.
 * hasReportableErrors combines the per-field results with hasBlockingErrors, and errors keeps a
 * list in Compose state for the UI to read.
 */
package app.insurance

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.dordevan.healthplan.HealthPlanIds
import com.dordevan.healthplan.HealthPlanStyleIds
import com.britezo.ovia.model.enums.EmploymentType
import com.britezo.ovia.viewmodel.FormField
import kotlinx.collections.immutable.ImmutableList
import com.dordevan.branding.theme.views.LabeledValue
import util.isValidText

class InsuranceFormState(
    state: String?,
    val states: ImmutableList<LabeledValue>,
    insuranceId: Int,
    insuranceName: String?,
    employmentType: EmploymentType?,
    employerId: Int,
    employerName: String?
) {
    val stateField = FormField(
        state,
        inputTitle = HealthPlanStyleIds.stateTitle,
        hint = HealthPlanStyleIds.stateHint,
        errorMessageId = HealthPlanIds.stateError
    )
    val insuranceIdField = FormField(
        insuranceId,
        inputTitle = HealthPlanStyleIds.insuranceTitle,
        hint = HealthPlanStyleIds.defaultHint,
        errorMessageId = HealthPlanIds.requiredFieldError
    )
    val insuranceNameField = FormField(
        insuranceName,
        inputTitle = HealthPlanStyleIds.insuranceTitle,
        hint = HealthPlanStyleIds.defaultHint,
        errorMessageId = HealthPlanIds.requiredFieldError
    )
    val employmentTypeField = FormField(
        employmentType,
        inputTitle = HealthPlanStyleIds.employmentTypeTitle,
        hint = HealthPlanStyleIds.employmentTypeHint,
        errorMessageId = HealthPlanIds.employmentTypeError
    )
    val employerIdField = FormField(
        employerId,
        inputTitle = HealthPlanStyleIds.employerTitle,
        hint = HealthPlanStyleIds.employerHint,
        errorMessageId = HealthPlanIds.employerError
    )
    val employerNameField = FormField(
        employerName,
        inputTitle = HealthPlanStyleIds.employerTitle,
        hint = HealthPlanStyleIds.defaultHint,
        errorMessageId = HealthPlanIds.employerError
    )

    /**
     * Backed by Compose state, so composables that read errors recompose when the list is
     * replaced.
     */
    private val errorState: MutableState<List<Any>> = mutableStateOf(emptyList())

    /**
     * Validators are set only after all fields exist, because each lambda captures field objects;
     * the lambda's parameter is passed on as each check's last argument.
     */
    init {
        stateField.validator = { isStateValid(stateField, states, it) }
        insuranceIdField.validator = { isInsuranceIdValid(insuranceIdField, it) }
        insuranceNameField.validator = { isInsuranceNameValid(insuranceNameField, it) }
        employmentTypeField.validator = { isEmploymentTypeValid(employmentTypeField, it) }
        employerIdField.validator = { isEmployerIdValid(employerIdField, it) }
        employerNameField.validator =
            { isEmployerNameValid(employerNameField, employerIdField, it) }
    }

    /**
     * Built fresh on each read; it lists five fields, and employerIdField is not among them.
     */
    val fields: List<FormField<*>>
        get() = listOf(
            stateField,
            insuranceIdField,
            insuranceNameField,
            employmentTypeField,
            employerNameField,
        )

    private companion object {

        fun isStateValid(
            stateField: FormField<*>,
            states: ImmutableList<LabeledValue>,
            field: FormField<*>
        ): Boolean {
            // Passes only when the state text is non-empty and the passed field's value equals the
            // value of some entry in states; an empty states list always fails.
            return !(stateField.getValue() as String?).isNullOrEmpty() && states.any {
                field.getValue() == it.value
            }
        }

        fun isInsuranceIdValid(insuranceIdField: FormField<*>, field: FormField<*>): Boolean {
            // The cast throws if the value is null or not an Int; -1 fails and any other id
            // passes.
            return insuranceIdField.getValue() as Int != -1
        }

        fun isInsuranceNameValid(
            insuranceNameField: FormField<*>,
            field: FormField<*>
        ): Boolean {
            return (insuranceNameField.getValue() as String?).isValidText()
        }

        fun isEmploymentTypeValid(
            employmentTypeField: FormField<*>,
            field: FormField<*>
        ): Boolean {
            return employmentTypeField.getValue() != null
        }

        fun isEmployerIdValid(
            employerIdField: FormField<*>,
            field: FormField<*>
        ): Boolean {
            return employerIdField.getValue() as Int != -1
        }

        fun isEmployerNameValid(
            employerNameField: FormField<*>,
            employerIdField: FormField<*>,
            field: FormField<*>
        ): Boolean {
            // Needs a non-empty name and an employer id other than 2 or -1; for example, name "X"
            // with id 2 fails, and with id 7 it passes.
            return !(employerNameField.getValue() as String?).isNullOrEmpty() &&
                    employerIdField.getValue() as Int != 2 &&
                    employerIdField.getValue() as Int != -1
        }
    }

    private fun hasBlockingErrors(): Boolean {
        // && binds tighter than ||, so this is true when the employer name is valid, or when both
        // insurance fields are valid; with the employer name invalid, the insurance name valid and
        // the id invalid, it returns false.
        return employerNameField.isValid || insuranceNameField.isValid && insuranceIdField.isValid
    }

    fun hasReportableErrors(): Boolean {
        // True when at least one field marked shouldValidate reports hasInvalidField and
        // hasBlockingErrors is false.
        return fields.filter { it.shouldValidate }
            .filter { it.hasInvalidField }.isNotEmpty() && !hasBlockingErrors()
    }

    var errors: List<Any>
        get() = errorState.value
        set(value) {
            errorState.value = value
        }
}
