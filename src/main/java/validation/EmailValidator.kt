package validation

import android.util.Patterns
import app.validation.Validator

/**
 * Accepts an e-mail address in the form the platform's address pattern matches; blank text fails.
 */
class EmailValidator(
    private val invalidMessage: String = ""
) : Validator<String> {

    override fun validate(value: String?): Boolean =
        !value.isNullOrBlank() && Patterns.EMAIL_ADDRESS.matcher(value.trim()).matches()

    override fun getErrorMessage(): String = invalidMessage
}
