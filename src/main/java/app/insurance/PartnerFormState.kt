/*
 * Holds the partner form's four fields, validators for three of them, and an errors list in
 * Compose state; partnerField gets no title, hint or validator. hasInvalidField reports whether
 * any field in fields is flagged.
 */
package app.insurance

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.dordevan.healthplan.HealthPlanStyleIds
import com.britezo.ovia.viewmodel.FormField

class PartnerFormState(
    hasSpouse: Boolean,
    partner: Boolean? = null,
    dependentCount: Int? = null,
    hasDependents: Boolean = false
) {
    val partnerField = FormField(partner)
    val dependentCountField = FormField(
        dependentCount,
        inputTitle = HealthPlanStyleIds.dependentCountTitle,
        hint = HealthPlanStyleIds.dependentCountHint
    )
    val hasSpouseField = FormField(
        hasSpouse,
        inputTitle = HealthPlanStyleIds.hasSpouseTitle,
        hint = HealthPlanStyleIds.hasSpouseHint
    )
    val hasDependentsField = FormField(
        hasDependents,
        inputTitle = HealthPlanStyleIds.hasDependentsTitle,
        hint = HealthPlanStyleIds.hasDependentsHint
    )

    /**
     * Compose state, so readers of errors recompose when the list is replaced.
     */
    private val errorState: MutableState<List<Any>> = mutableStateOf(emptyList())

    init {
        dependentCountField.validator = { dependentCountValid(dependentCountField, it) }
        hasSpouseField.validator = { hasSpouseValid(hasSpouseField, it) }
        hasDependentsField.validator = { hasDependentsValid(hasDependentsField, it) }
    }

    val fields: List<FormField<*>>
        get() = listOf(hasSpouseField, hasDependentsField, partnerField, dependentCountField)

    /**
     * The second parameter of each check is never read.
     */
    @Suppress("UnusedParameter")
    private companion object {
        // Passes for any non-null count except -1; 0 and 3 pass, while null and -1 fail.
        fun dependentCountValid(dependentCountField: FormField<*>, field: FormField<*>) =
            dependentCountField.getValue() != null && dependentCountField.getValue() as Int? != -1

        // The flag itself is the result, so false fails and true passes; the cast throws if the
        // value is null.
        fun hasSpouseValid(hasSpouseField: FormField<*>, field: FormField<*>) =
            hasSpouseField.getValue() as Boolean

        fun hasDependentsValid(hasDependentsField: FormField<*>, field: FormField<*>) =
            hasDependentsField.getValue() as Boolean
    }

    fun hasInvalidField() = fields.any { it.hasInvalidField }

    var errors: List<Any>
        get() = errorState.value
        set(value) {
            errorState.value = value
        }
}
