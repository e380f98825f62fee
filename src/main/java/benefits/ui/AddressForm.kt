/*
 * Holds a postal address form as five string fields: street, city, state and zip each get an error
 * message, a label and a validator, while unit has none of these. The state validator reads
 * stateOptions from the form at validation time, so state values are only accepted once that list
 * is set and not empty. getFields returns all five fields in a fixed order, and hasErrors checks
 * whether any of them reports an error. The same field objects are also exposed under other names
 * through properties and getters.
 */
package benefits.ui

import kotlinx.collections.immutable.ImmutableList
import com.dordevan.branding.theme.views.LabeledValue
import app.validation.TextValidator
import com.dordevan.wallet.WalletStrings
import com.britezo.ovia.viewmodel.FormField

class AddressForm {
    private val streetField = FormField(
        "",
        errorMsgStringRes = WalletStrings.streetAddressError,
        primaryLabelStringRes = WalletStrings.streetAddress,
    ).apply {
        setValidator { field ->
            isStreetValid(field)
        }
    }

    private val unitField = FormField("")

    private val cityField = FormField(
        "",
        errorMsgStringRes = WalletStrings.cityError,
        primaryLabelStringRes = WalletStrings.city,
    ).apply {
        setValidator { field ->
            isCityValid(field)
        }
    }

    private val stateField = FormField(
        "",
        errorMsgStringRes = WalletStrings.stateError,
        primaryLabelStringRes = WalletStrings.state,
    ).apply {
        // Receives the enclosing form rather than only the field, so each check sees whatever
        // stateOptions holds at that moment.
        setValidator { field ->
            isStateValid(this@AddressForm, field)
        }
    }

    private val zipField = FormField(
        "",
        errorMsgStringRes = WalletStrings.zipCodeError,
        primaryLabelStringRes = WalletStrings.zipCode,
    ).apply {
        setValidator { field ->
            isZipValid(field)
        }
    }

    /**
     * While this is null or empty, isStateValid rejects every state value.
     */
    var stateOptions: ImmutableList<LabeledValue>? = null

    /** The fields under the names the wallet form reads. */
    val lineOne: FormField<String> get() = streetField
    val lineTwo: FormField<String> get() = unitField
    /**
     * The JVM names keep these property getters from clashing with the getCity, getState and
     * getZip functions below, which would otherwise compile to the same signatures.
     */
    val city: FormField<String> @JvmName("cityField") get() = cityField
    val state: FormField<String> @JvmName("stateField") get() = stateField
    val zip: FormField<String> @JvmName("zipField") get() = zipField

    fun getFields(): List<FormField<*>> {
        return listOf(
            streetField,
            unitField,
            cityField,
            stateField,
            zipField,
        )
    }

    fun getCity(): FormField<*> = cityField

    fun getZip(): FormField<*> = zipField

    fun getState(): FormField<*> = stateField

    fun getStreet(): FormField<*> = streetField

    fun getUnit(): FormField<*> = unitField

    fun hasErrors(): Boolean {
        val formFields = getFields()
        // Stops at the first field that reports an error.
        return formFields.any { field ->
            field.hasError()
        }
    }

    companion object {
        private fun isStreetValid(field: FormField<*>): Boolean {
            val value = field.value as String
            // Accepts 1 to 100 characters, so 100 passes and 101 or an empty string fails.
            return !value.isNullOrEmpty() && value.length <= 100
        }

        private fun isCityValid(field: FormField<*>): Boolean {
            val value = field.value as String
            return !value.isNullOrEmpty() && value.length <= 100
        }

        // Valid only when the entered value matches one of the known state options
        private fun isStateValid(form: AddressForm, field: FormField<*>): Boolean {
            val value = field.value as String
            if (value.isNullOrEmpty()) return false
            // The value must match an option's value exactly: with options CA and NY, "NY" passes
            // and "ny" fails.
            val options = form.stateOptions?: return false
            return if (options.isEmpty()) false else {
                options.any { option ->
                    field.value == option.value
                }
            }
        }

        private fun isZipValid(field: FormField<*>): Boolean {
            // A new TextValidator is built on every call, and whether a zip passes depends on its
            // isValid alone.
            val queue = TextValidator("")
            return queue.isValid(field.value as String)
        }
    }
}
