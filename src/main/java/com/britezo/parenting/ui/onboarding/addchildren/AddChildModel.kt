/*
 * Holds the state of an add-child form as seven FormFields, plus Compose state for an error
 * message and a selected index. Construction attaches validators to the name, birthday, gender and
 * relationship fields. hasInvalidInput asks those same four fields whether they are invalid.
 * Birthday validation also picks which error text that field shows. The premature and weeks fields
 * get no validator; getWeeksAtBirthTotalDays combines the weeks and days into one count.
 */
package com.britezo.parenting.ui.onboarding.addchildren

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import com.britezo.ovia.viewmodel.FormField
import com.britezo.parenting.R
import dates.DateUtils2 as DateUtils
import java.time.LocalDate

class AddChildModel(
    private val name: FormField<Any?> = FormField(
        "",
        hintId = R.string.add_child_hint_name,
        errorId = R.string.error_enter_name
    ),
    private val birthday: FormField<Any?> = FormField(
        "",
        hintId = R.string.add_child_hint_birthday,
        errorId = R.string.occupied_state_empty_birthday,
    ),
    private val gender: FormField<Any?> = FormField(
        null,
        hintId = R.string.add_child_hint_gender,
        errorId = R.string.error_select_gender
    ),
    private val relationship: FormField<Any?> = FormField(
        null,
        hintId = R.string.add_child_hint_relationship,
        errorId = R.string.error_select_relationship
    ),
    private val isPremature: FormField<Any?> = FormField(false),
    private val weeksAtBirthWeeks: FormField<Any?> = FormField(-1),
    private val weeksAtBirthDays: FormField<Any?> = FormField(-1)
) {

    /**
     * Backed by Compose state, so composables that read getErrorMessage or hasErrorMessage
     * recompose when setErrorMessage changes it.
     */
    private val errorMessage: MutableState<String?> = mutableStateOf(null)

    private val selectedIndex = mutableIntStateOf(-1)

    fun getName() = name
    fun getBirthday() = birthday
    fun getGender() = gender
    fun getRelationship() = relationship
    fun getIsPremature() = isPremature
    fun getWeeksAtBirthWeeks() = weeksAtBirthWeeks
    fun getWeeksAtBirthDays() = weeksAtBirthDays
    fun getErrorMessage() = errorMessage.value

    fun getSelectedIndex() = selectedIndex.intValue

    /**
     * Non-positive parts count as zero, so 3 weeks and -1 days give 21. When both are unset (-1),
     * the zero total is returned as -1. Both values must hold an Int or the cast throws.
     */
    fun getWeeksAtBirthTotalDays() =
        (((weeksAtBirthWeeks.mValue as Int).takeIf { it > 0 } ?: 0) * 7 +
            ((weeksAtBirthDays.mValue as Int).takeIf { it > 0 } ?: 0))
            .takeIf { it != 0 } ?: -1

    val hasInvalidInput: Boolean
        get() = name.isInvalid() ||
            birthday.isInvalid() ||
            gender.isInvalid() ||
            relationship.isInvalid()

    val hasErrorMessage: Boolean
        get() = getErrorMessage() != null

    /**
     * Name passes only when its value, cast to String, is non-empty; gender and relationship pass
     * only when non-null.
     */
    init {
        name.addValidator { (it.mValue as String).isNotEmpty() }
        birthday.addValidator { validateBirthday(it) }
        gender.addValidator { it.mValue != null }
        relationship.addValidator { it.mValue != null }
    }

    companion object

    /**
     * The checks run in order and the first failure sets the error id: a bad format, then an
     * invalid parsed date, then a date before 1 January 2000. A passing date restores
     * field.errorId.
     */
    private fun validateBirthday(field: FormField<*>): Boolean {
        var result = true
        val minDate = LocalDate.of(2000, 1, 1)
        val date = DateUtils.parseDate(
            field.mValue as String,
            "MM/dd/yyyy"
        )
        field.setCurrentErrorId(
            when {
                !DateUtils.isValidFormat(
                    field.mValue as String,
                    "MM/dd/yyyy"
                ) -> {
                    result = false
                    R.string.occupied_state_empty_birthday
                }

                !DateUtils.isValidDate(date) -> {
                    result = false
                    R.string.occupied_state_invalid_birthday
                }

                // A null date counts as not too old here.
                date?.isBefore(minDate) ?: false -> {
                    result = false
                    R.string.occupied_state_old_birthday
                }

                else -> {
                    // A valid birthday restores the field's default error text
                    field.errorId
                }
            }
        )
        return result
    }

    fun setErrorMessage(errorMessage: String?) {
        this.errorMessage.value = errorMessage
    }

    fun setSelectedIndex(selectedIndex: Int) {
        this.selectedIndex.intValue = selectedIndex
    }

    /**
     * Only these four fields are reset; the premature and weeks fields, the error message and the
     * selected index keep their values.
     */
    fun resetFields() {
        name.reset()
        gender.reset()
        relationship.reset()
        birthday.reset()
    }
}
