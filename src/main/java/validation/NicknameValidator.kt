package validation

import app.validation.Validator

/**
 * A nickname is optional: empty text passes, and any other text must not be only whitespace.
 */
class NicknameValidator(private val message: String) : Validator<String> {
    override fun validate(value: String?): Boolean = value.isNullOrEmpty() || value.isNotBlank()

    override fun getErrorMessage(): String = message
}
