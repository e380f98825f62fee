/*
 * Holds the personal details form: first and last name, date of birth, postal code and member id,
 * each trimmed before it seeds its FormField. The init block attaches one validator per field; the
 * date and postal code checks also copy their validator's error message onto the field.
 * hasInvalidField reports whether any field is flagged, and errors keeps a list in Compose state.
 */
package app.insurance

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.validation.DateOfBirthValidator
import validation.PostalCodeValidator
import com.dordevan.healthplan.HealthPlanStyleIds
import com.britezo.ovia.viewmodel.FormField
import util.isValidName
import util.toLocalDateOrNull
import java.time.format.DateTimeFormatter

class PersonalInfoFormState(
    _firstName: String,
    _lastName: String,
    _dateOfBirth: String,
    _postalCode: String,
    memberId: String?,
) {

    val firstNameField = FormField(
        _firstName.trim(),
        inputTitle = HealthPlanStyleIds.firstNameTitle,
        hint = HealthPlanStyleIds.firstNameHint
    )
    val lastNameField = FormField(
        _lastName.trim(),
        inputTitle = HealthPlanStyleIds.lastNameTitle,
        hint = HealthPlanStyleIds.lastNameHint
    )
    /**
     * Reformats the date as MM/dd/yyyy, so a parsed 5 March 1990 becomes "03/05/1990"; text that
     * does not parse leaves the field empty.
     */
    private val dateOfBirthText: String =
        _dateOfBirth.trim().toLocalDateOrNull()?.format(
            DateTimeFormatter.ofPattern("MM/dd/yyyy")
        ) ?: ""

    val dateOfBirthField = FormField(
        dateOfBirthText,
        inputTitle = HealthPlanStyleIds.dateOfBirthTitle,
        hint = HealthPlanStyleIds.dateOfBirthHint
    )
    val postalCodeField = FormField(
        _postalCode.trim(),
        inputTitle = HealthPlanStyleIds.postalCodeTitle,
        hint = HealthPlanStyleIds.postalCodeHint
    )
    val memberIdField = FormField(
        memberId?.trim(),
        inputTitle = HealthPlanStyleIds.memberIdTitle,
        hint = HealthPlanStyleIds.memberIdHint
    )

    /**
     * Compose state, so readers of errors recompose when the list is replaced.
     */
    private val errorState: MutableState<List<Any>> = mutableStateOf(emptyList())

    init {
        firstNameField.validator = { isFirstNameValid(firstNameField, it) }
        lastNameField.validator = { isLastNameValid(lastNameField, it) }
        dateOfBirthField.validator = { isDateOfBirthValid(dateOfBirthField, it) }
        postalCodeField.validator = { isPostalCodeValid(postalCodeField, it) }
        memberIdField.validator = { isMemberIdValid(memberIdField, it) }
    }

    private companion object {

        fun isFirstNameValid(firstNameField: FormField<*>, field: FormField<*>) =
            (firstNameField.getValue() as String?).isValidName()

        fun isLastNameValid(lastNameField: FormField<*>, field: FormField<*>) =
            (lastNameField.getValue() as String?).isValidName()

        fun isDateOfBirthValid(dateOfBirthField: FormField<*>, field: FormField<*>): Boolean {
            // A new validator is made on each call and its errorMessage is copied to the field, so
            // the field shows the message from the latest check.
            val validator = DateOfBirthValidator("")
            val isValid = validator.validate(dateOfBirthField.getValue() as String?)
            dateOfBirthField.errorMessage = validator.errorMessage
            return isValid
        }

        fun isPostalCodeValid(postalCodeField: FormField<*>, field: FormField<*>): Boolean {
            val validator = PostalCodeValidator("")
            val isValid = validator.validate(postalCodeField.getValue() as String?)
            postalCodeField.errorMessage = validator.errorMessage
            return isValid
        }

        fun isMemberIdValid(
            memberIdField: FormField<*>,
            field: FormField<*>
        ): Boolean {
            // Accepts 1 to 30 characters of ASCII letters, digits and hyphens: "AB-123" passes,
            // "AB 123" fails on the space, and 31 characters fail on length.
            val text = memberIdField.getValue() as String?
            if (text.isNullOrEmpty()) {
                return false
            }
            if (30 < text.length) {
                return false
            }
            // The anchors force the whole text to match; the * would allow empty text, but that
            // case has already returned false.
            val regex = "^[a-zA-Z0-9-]*$".toRegex()
            return regex.matches(text)
        }
    }

    val fields: List<FormField<*>>
        get() = listOf(
            firstNameField,
            lastNameField,
            dateOfBirthField,
            postalCodeField,
            memberIdField,
        )

    /**
     * True when any of the five fields reports hasInvalidField.
     */
    fun hasInvalidField() = fields.any { it.hasInvalidField }

    var errors: List<Any>
        get() = errorState.value
        set(value) {
            errorState.value = value
        }
}
