package validation

import app.validation.Validator

/**
 * Several checks of one text: it passes when every validator accepts it; the error message is
 * that of the first validator that refused it.
 */
class ValidationRules(private val validators: List<Validator<*>>) : Validator<String> {

    private var failed: Validator<String>? = null

    @Suppress("UNCHECKED_CAST")
    override fun validate(value: String?): Boolean {
        failed = validators.map { it as Validator<String> }.firstOrNull { !it.validate(value) }
        return failed == null
    }

    override fun getErrorMessage(): String? = failed?.errorMessage
}
