package validation

import app.validation.Validator

/**
 * Accepts text that reads as a whole number.
 */
class IntegerValidator(private val message: String) : Validator<String> {
    override fun validate(value: String?): Boolean = value?.toIntOrNull() != null

    override fun getErrorMessage(): String = message
}
