/*
 * Models one child's entry on the add-children form. It holds fields for name, birthday, gender,
 * relationship, prematurity and gestational age in weeks and days, plus Compose state for list
 * position and avatar. The init block attaches a validator to each of the four required fields,
 * and hasErrors combines their results. The birthday validator also sets the field's error message
 * to the reason for failing, so the message follows the last validation run.
 */
package com.britezo.parenting.ui.onboarding.addchildren

import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.britezo.ovia.viewmodel.FormField
import com.britezo.parenting.R
import com.britezo.parenting.ui.onboarding.enums.Gender
import dates.DateUtils2
import model.RelationshipType
import java.time.LocalDate

class ChildFormState(
    val name: FormField<Any?> = FormField(
        value = "",
        errorRes = R.string.please_enter_name_child_number,
        hintRes = R.string.enter_name_child_number,
    ),
    val birthday: FormField<Any?> = FormField(
        value = "",
        errorRes = R.string.provide_date_of_birth_child_number,
        hintRes = R.string.enter_valid_date_of_birth_child_number,
    ),
    val gender: FormField<Any?> = FormField(
        value = null as Gender?,
        errorRes = R.string.please_select_gender_child_number,
        hintRes = R.string.select_gender_child_number,
    ),
    val relationship: FormField<Any?> = FormField(
        value = null as RelationshipType?,
        errorRes = R.string.please_select_relationship_child_number,
        hintRes = R.string.select_relationship_child_number,
    ),
    val isPremature: FormField<Any?> = FormField(
        value = false,
    ),
    val weeksAtBirthWeeks: FormField<Any?> = FormField(
        value = -1,
    ),
    val weeksAtBirthDays: FormField<Any?> = FormField(
        value = -1,
    ),
) {
    /**
     * Stays -1 unless a caller assigns it. The view model's avatar lookups match on this value.
     */
    var position by mutableIntStateOf(-1)
    var avatarUrl by mutableStateOf<String?>(null)

    val hasAvatar get() = avatarUrl != null

    /** The four required fields as the error summary reads them. */
    val nameResult get() = FieldResult(name)
    val birthdayResult get() = FieldResult(birthday)
    val genderResult get() = FieldResult(gender)
    val relationshipResult get() = FieldResult(relationship)

    /**
     * derivedStateOf caches this and recomputes it when Compose state read inside it changes.
     */
    val hasErrors by derivedStateOf {
        name.hasError() ||
                birthday.hasError() ||
                gender.hasError() ||
                relationship.hasError()
    }
    /**
     * Non-positive parts count as zero, and a zero total becomes -1. For example, weeks 36 and
     * days 3 give 36*7+3 = 255, while the defaults of -1 and -1 give -1.
     */
    val gestationalAgeDays: Int get() {
        val weeks = if ((weeksAtBirthWeeks.value as Number).toInt() > 0) (weeksAtBirthWeeks.value as Number).toInt() else 0
        val days = if ((weeksAtBirthDays.value as Number).toInt() > 0) (weeksAtBirthDays.value as Number).toInt() else 0
        val value = weeks * 7 + days
        return if (value == 0) -1 else value
    }

    init {
        name.addValidator(::isNameValid)
        // A lambda is used because the birthday check needs this form as well as the field.
        birthday.addValidator { isBirthdayValid(this, it) }
        gender.addValidator(::isGenderSelected)
        relationship.addValidator(::isRelationshipSelected)
    }

    fun markAllTouched() {
        name.markTouched()
        gender.markTouched()
        relationship.markTouched()
        birthday.markTouched()
    }

    companion object
}

/**
 * Only an empty string fails, so a name made of spaces passes. The cast requires the value to be a
 * String.
 */
private fun isNameValid(field: FormField<*>) =  (field.value as String).isNotEmpty()
private fun isBirthdayValid(form: ChildFormState, field: FormField<*>) =  form.validateBirthday(field)
private fun isGenderSelected(field: FormField<*>) = field.value != null
private fun isRelationshipSelected(field: FormField<*>) = field.value != null

private fun ChildFormState.validateBirthday(field: FormField<*>): Boolean {
    // The checks run in order, and the first one that fails picks the message: format, then a date
    // in the past, then not before 1 January 2000. For example, 12/31/1999 passes the first two
    // checks and gets the minimum-date message.
    val birthDate = field.value as String
    var isValid = true
    val minBirthDate = LocalDate.of(2000, 1, 1)
    val dob = DateUtils2.parseDate(birthDate, "MM/dd/yyyy")
    val errorMsg = when {
        !DateUtils2.isValidFormat(birthDate, "MM/dd/yyyy") -> {
            isValid = false
            R.string.provide_date_of_birth_child_number
        }
        !DateUtils2.isPast(dob) -> {
            isValid = false
            R.string.past_date_of_birth_child_number
        }
        dob?.isBefore(minBirthDate) == true -> {
            isValid = false
            R.string.minimum_date_of_birth_child_number
        }
        else -> field.errorRes
    }
    // On success the message goes back to the field's default errorRes, so an earlier specific
    // message does not linger.
    field.setErrorMessage(errorMsg)
    return isValid
}
