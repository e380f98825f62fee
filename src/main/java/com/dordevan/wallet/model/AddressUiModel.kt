/*
 * Holds the five text fields of an address form, each with its own validator, plus a hasErrors
 * flag that combines them. The state check depends on states being filled in first, because until
 * then no state value can pass.
 */
package com.dordevan.wallet.model

import collections.ItemCollection
import com.dordevan.branding.theme.views.DropdownItem
import com.dordevan.wallet.WalletStrings
import com.britezo.ovia.viewmodel.FormField
import validation.PostalCodeValidator

internal class AddressUiModel() {

    var states: ItemCollection<DropdownItem>? = null

    val streetAddress: FormField<String> = FormField(
        "",
        errorMsgResId = WalletStrings.streetAddressError,
        labelResId = WalletStrings.streetAddressLabel
    ).apply {
        // Accepts 1 to 100 characters, so an empty string or a 101-character street fails.
        validator = { it.value.isNotEmpty() && it.value.length <= 100 }
    }

    /**
     * Has no validator, error or label set here, so it keeps FormField's defaults.
     */
    val addressLine2: FormField<String> = FormField("")

    val city: FormField<String> = FormField(
        "",
        errorMsgResId = WalletStrings.cityError,
        labelResId = WalletStrings.cityLabel
    ).apply {
        validator = { it.value.isNotEmpty() && it.value.length <= 100 }
    }

    // Valid only when the entered value matches one of the available states
    val state: FormField<String> = FormField(
        "",
        errorMsgResId = WalletStrings.stateError,
        labelResId = WalletStrings.stateLabel
    ).apply {
        // Compares against each DropdownItem's value, and a null states collection falls back to
        // false.
        validator = { it.value.isNotEmpty() && states?.any { state -> state.value == it.value } ?: false }
    }

    val postalCode: FormField<String> = FormField(
        "",
        errorMsgResId = WalletStrings.postalCodeError,
        labelResId = WalletStrings.postalCodeLabel
    ).apply {
        // Builds a new PostalCodeValidator on each validation, and its validate result decides
        // validity.
        validator = { PostalCodeValidator("").validate(it.value) }
    }

    /**
     * Builds a new list on each read, in form order from street to postal code.
     */
    val fields: List<FormField<String>>
        get() = listOf(streetAddress, addressLine2, city, state, postalCode)

    /**
     * True as soon as any of the five fields reports hasError.
     */
    val hasErrors: Boolean
        get() = fields.any(FormField<String>::hasError)
}
