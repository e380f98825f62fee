package validation

import app.validation.Validator

/**
 * Accepts any first name that is not blank; [summaryMessage] is what the error summary lists.
 */
class FirstNameValidator(private val message: String, private val summaryMessage: String? = null) : Validator<String> {
    override fun validate(value: String?): Boolean = !value.isNullOrBlank()

    override fun getErrorMessage(): String = message

    override fun getFallbackMessage(): String? = summaryMessage
}
