package validation

import app.validation.Validator

/**
 * Accepts text that reads as a number, with or without decimals.
 */
class DecimalValidator(private val message: String) : Validator<String> {
    override fun validate(value: String?): Boolean = value?.toDoubleOrNull() != null

    override fun getErrorMessage(): String = message
}
