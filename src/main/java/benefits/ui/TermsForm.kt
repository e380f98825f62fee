/*
 * Holds three boolean form fields that all start false and share one label resource. Each
 * validator returns the field's own value, so a field passes only once it is true. getFields
 * returns them in a fixed order, and hasErrors checks whether any field reports an error. The
 * second and third fields can also be reached through two properties as well as through their
 * getters.
 */
package benefits.ui

import com.dordevan.wallet.WalletStrings
import com.britezo.ovia.viewmodel.FormField

class TermsForm {
    private val termsAccepted = FormField(
        false,
        primaryLabelStringRes = WalletStrings.agreementRequired
    ).apply {
        setValidator { field ->
            isTermsAcceptedValid(field)
        }
    }

    private val privacyAccepted = FormField(
        false,
        primaryLabelStringRes = WalletStrings.agreementRequired
    ).apply {
        setValidator { field ->
            isPrivacyAcceptedValid(field)
        }
    }

    private val marketingOptIn = FormField(
        false,
        primaryLabelStringRes = WalletStrings.agreementRequired
    ).apply {
        setValidator { field ->
            isMarketingOptInValid(field)
        }
    }

    /**
     * The return type is inferred as the field's own type, FormField of Boolean.
     */
    fun getTermsAccepted() = termsAccepted

    /** The wallet form's second and third boxes: sharing data, and reading the benefit summary. */
    val shareDataAttested: FormField<Boolean> get() = privacyAccepted
    val benefitSummaryAttested: FormField<Boolean> get() = marketingOptIn

    fun getPrivacyAccepted() = privacyAccepted

    fun getMarketingOptIn() = marketingOptIn

    fun getFields(): List<FormField<*>> {
        return listOf(
            termsAccepted,
            privacyAccepted,
            marketingOptIn,
        )
    }

    fun hasErrors(): Boolean{
        return getFields().any {
            it.hasError()
        }
    }

    companion object {
        private fun isTermsAcceptedValid(field: FormField<*>): Boolean {
            // The boolean is the result: a checked box passes and an unchecked one fails.
            return field.value as Boolean
        }

        private fun isPrivacyAcceptedValid(field: FormField<*>): Boolean {
            return field.value as Boolean
        }

        private fun isMarketingOptInValid(field: FormField<*>): Boolean {
            return field.value as Boolean
        }
    }
}
