/*
 * Holds the five fields of a child's personal-info form, with validators for the name and the
 * birth date. The allValid and validatedFields properties are snapshot state that the view model
 * writes during validation. The view model's prepareValue matches the same ids (229, 230, 231,
 * 234, 1097) when it converts the fields for saving.
 */
package com.britezo.parenting.ui.fragments.profile.childprofile.childpersonalinfo

import androidx.annotation.StringRes
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.britezo.ovia.ui.fragment.settings.settingsinput.SettingsInputModel
import com.britezo.ovia.viewmodel.FormField
import com.britezo.parenting.R
import com.britezo.parenting.ui.onboarding.enums.Gender
import com.britezo.parenting.ui.onboarding.enums.SkinTone

import java.time.LocalDate

import dates.DateUtils2
import utils.isValidName

class ChildPersonalInfoModel(
    name: String,
    dateOfBirth: String,
    gender: Gender,
    relation: Int,
    skinTone: SkinTone,
) :
    SettingsInputModel() {

    /**
     * Filled by the view model with the messages of failing fields; as mutable state, changes are
     * observable by Compose readers.
     */
    var validatedFields: List<Any?> by mutableStateOf(listOf())

    /**
     * Set by the view model to whether any field has an error.
     */
    var allValid: Boolean by mutableStateOf(false)

    // The fields under the names the child's personal-info screen reads them by.
    val name get() = nameField
    val dateOfBirth get() = birthdayField
    val gender get() = genderField
    val relationship get() = relationField
    val skinTone get() = skinToneField

    /** The string ids of the errors shown now, in field order (the error summary lists them). */
    val errorMessageIds: List<Int>
        get() = fields.filter { it.hasError() }.map { it.errorRes }

    val nameField = FormField(
        value = name,
        stringResInvalid = R.string.please_provide_childs_name,
        stringResValid = R.string.enter_childs_name,
        id = 229,
    ).apply {
        addValidator {
            // Trims the stored value before checking, so surrounding whitespace is removed even
            // when validation fails.
            value = (value as String).trim()
            isValidName(value as String)
        }
    }

    val birthdayField = FormField(
        value = dateOfBirth,
        stringResInvalid = R.string.provide_date_of_birth_for_child,
        stringResValid = R.string.enter_valid_date_of_birth,
        id = 230,
    ).apply {
        addValidator {
            validateDateOfBirth(this@apply)
        }
    }

    val genderField = FormField<Gender>(
        value = gender,
        id = 231
    )

    val relationField = FormField<Int>(
        value = relation,
        id = 1097
    )

    val skinToneField = FormField<SkinTone>(
        value = skinTone,
        id = 234
    )

    private fun validateDateOfBirth(field: FormField<*>): Boolean {
        var result = true
        @StringRes var stringRes = 0
        // Dates before 1 January 2000 are rejected; for example, 12/31/1999 passes the first two
        // checks and fails this one.
        val cutoffDate = LocalDate.of(2000, 1, 1)
        // The date is parsed before the validity check, but the when tests the format first, so an
        // unparsable string stops at the first branch.
        val selectedDate = DateUtils2.parseDate(field.value as String, "MM/dd/yyyy")
        when {
            !DateUtils2.isValidDate(field.value as String, "MM/dd/yyyy") -> {
                stringRes = R.string.provide_date_of_birth_for_child
                result = false
            }

            !DateUtils2.isInPast(selectedDate) -> {
                stringRes = R.string.date_of_birth_for_child_in_past
                result = false
            }

            selectedDate?.isBefore(cutoffDate) == true -> {
                stringRes = R.string.enter_birth_year_for_child_after_year
                result = false
            }

            else -> { // All good
                stringRes = field.stringResValid
                result = true
            }
        }
        // Every branch overwrites messageRes, so a valid date puts the stringResValid hint back in
        // place of an earlier error.
        field.messageRes = stringRes
        return result
    }
}
