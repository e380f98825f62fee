package validation

import app.validation.Validator
import com.britezo.parenting.R
import java.util.Locale

/**
 * Accepts a postal code of the given country: five digits with an optional four-digit extension
 * for the US (the default), "A1A 1A1" for Canada, and up to ten letters, digits, spaces or dashes
 * elsewhere. Blank text passes only when the field is not required. A valid code is kept in
 * [formattedValue], upper-cased (Canadian codes with their space). [label] names the field and is
 * the message for a blank field unless [emptyMessage] is given.
 */
class PostalCodeValidator @JvmOverloads constructor(
    private val label: String?,
    private val countryCode: String? = "US",
    private val required: Boolean = true,
    private val emptyMessage: String? = null,
) : Validator<String> {
    private var empty = false

    var formattedValue: String? = null
        private set

    override fun validate(value: String?): Boolean {
        formattedValue = null
        val code = value?.trim().orEmpty().uppercase(Locale.US)
        empty = code.isEmpty()
        if (empty) return !required
        val valid = when (countryCode?.uppercase(Locale.US)) {
            null, "", "US" -> code.matches(Regex("\\d{5}(-\\d{4})?"))
            "CA" -> code.matches(Regex("[A-Z]\\d[A-Z] ?\\d[A-Z]\\d"))
            else -> code.matches(Regex("[A-Z0-9 -]{1,10}"))
        }
        if (valid) {
            formattedValue = if (countryCode.equals("CA", true) && code.length == 6) {
                code.substring(0, 3) + " " + code.substring(3)
            } else {
                code
            }
        }
        return valid
    }

    /** Blank text gets the empty-field message; a code in the wrong form gets the label. */
    override fun getErrorMessage(): String = if (empty) getEmptyErrorMessage() else label.orEmpty()

    fun getEmptyErrorMessage(): String = emptyMessage ?: label.orEmpty()

    /** The "Enter a valid ZIP code." message, for views that resolve a string resource. */
    fun getErrorMessageRes(): Int = R.string.postal_code_error

    fun errorMessageRes(): Int = getErrorMessageRes()
}
