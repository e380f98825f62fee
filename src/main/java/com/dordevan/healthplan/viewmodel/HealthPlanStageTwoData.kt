package com.dordevan.healthplan.viewmodel

import com.dordevan.healthplan.HealthPlanIds
import com.britezo.ovia.viewmodel.FormField

/**
 * What the second stage of the health plan form shows: the member's personal information, the
 * compliance (terms) switch, and the flags that choose its layout.
 */
class HealthPlanStageTwoData(
    val flags: StageTwoFlags,
    val personalInfo: PersonalInfoFields,
    val compliance: ComplianceFields,
)

/**
 * isSelected: the insurer asks for a verification code, so its field and info link show.
 * isExpanded: a third stage follows, so the stage ends with Continue instead of the required-fields
 * note, the compliance switch and Submit.
 */
data class StageTwoFlags(
    val isSelected: Boolean = false,
    val isExpanded: Boolean = false,
)

/** The personal information fields of stage two; each one is required. */
class PersonalInfoFields(
    firstName: String = "",
    lastName: String = "",
    dateOfBirth: String = "",
    memberId: String = "",
    verificationCode: String = "",
) {
    private val firstNameField = requiredField(firstName)
    private val lastNameField = requiredField(lastName)
    private val dateOfBirthField = requiredField(dateOfBirth)
    private val memberIdField = requiredField(memberId)
    private val verificationCodeField = requiredField(verificationCode)

    fun getFirstNameField(): FormField<String> = firstNameField

    fun getLastNameField(): FormField<String> = lastNameField

    fun getDateOfBirthField(): FormField<String> = dateOfBirthField

    fun getMemberIdField(): FormField<String> = memberIdField

    fun getVerificationCodeField(): FormField<String> = verificationCodeField

    fun getFields(): List<FormField<String>> =
        listOf(firstNameField, lastNameField, dateOfBirthField, memberIdField, verificationCodeField)

    /** The error message ids of the fields showing an error, in form order. */
    fun getErrors(): List<Int> = getFields().filter { it.hasError() }.map { it.errorRes }

    fun hasErrors(): Boolean = getFields().any { it.hasError() }

    private fun requiredField(value: String) =
        FormField(value, errorMessageId = HealthPlanIds.requiredFieldError).apply {
            setValidator { it.value.isNotBlank() }
        }
}

/** The compliance switch of stage two: the terms must be accepted. */
class ComplianceFields(termsChecked: Boolean = false) {
    private val complianceField = FormField(
        termsChecked,
        labelResId = HealthPlanIds.termsLabel,
        errorMessageId = HealthPlanIds.termsError,
    ).apply {
        setValidator { it.value }
    }

    fun getComplianceField(): FormField<Boolean> = complianceField

    fun getErrors(): List<Int> = if (complianceField.hasError()) listOf(complianceField.errorRes) else emptyList()

    fun hasErrors(): Boolean = complianceField.hasError()
}
