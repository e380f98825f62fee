/*
 * Tracks three consent checkboxes that start unchecked and are valid only once checked. All three
 * share one error message, and hasErrors is true while any of them reports an error. Callers reach
 * the fields through the getters or through the fields list.
 */
package com.dordevan.wallet.model

import com.dordevan.wallet.WalletStrings
import com.britezo.ovia.viewmodel.FormField

internal class TermsAndConditionsUiModel {

    private val oviaTerms: FormField<Boolean> = FormField(
        value = false,
        errorMsgResId = WalletStrings.termsError
    ).apply {
        // The Boolean value is the validation result, so the field passes only when it is true.
        validator = { it.value }
    }

    private val healthDataTerms: FormField<Boolean> = FormField(
        value = false,
        errorMsgResId = WalletStrings.termsError
    ).apply {
        validator = { it.value }
    }

    private val eligibilityTerms: FormField<Boolean> = FormField(
        value = false,
        errorMsgResId = WalletStrings.termsError
    ).apply {
        validator = { it.value }
    }

    /**
     * Gives the fields in a fixed order, and a new list is built on each read.
     */
    val fields: List<FormField<Boolean>>
        get() = listOf(oviaTerms, healthDataTerms, eligibilityTerms)

    val hasErrors: Boolean
        get() = fields.any { it.hasError }

    fun getOviaTerms(): FormField<Boolean> = oviaTerms

    fun getHealthDataTerms(): FormField<Boolean> = healthDataTerms

    fun getEligibilityTerms(): FormField<Boolean> = eligibilityTerms
}
