package validation

import app.validation.Validator

/**
 * Checks a postal code for the country it is given (ISO code, US when none): a US code is five
 * digits, optionally followed by four more (12345 or 12345-6789); other countries take any
 * non-blank code. Blank text passes only when the code is not [required]. The accepted code, trimmed
 * and upper-cased, is kept in [formattedValue].
 */
class PostalCodeValidator(
    private val invalidMessage: String?,
    private val country: String? = null,
    private val required: Boolean = true,
    private val requiredMessage: String? = invalidMessage
) : Validator<String> {
    private var message: String? = invalidMessage

    var formattedValue: String? = null
        private set

    override fun validate(value: String?): Boolean {
        formattedValue = null
        if (value.isNullOrBlank()) {
            message = requiredMessage
            return !required
        }
        message = invalidMessage
        val code = value.trim().uppercase()
        val valid = if (country.isNullOrEmpty() || country == "US") US_ZIP.matches(code) else true
        if (valid) {
            formattedValue = code
        }
        return valid
    }

    override fun getErrorMessage(): String = message ?: ""

    private companion object {
        val US_ZIP = Regex("\\d{5}(-\\d{4})?")
    }
}
