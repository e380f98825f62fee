/*
 * Length check whose error message fills the limit into a string resource.
 */
package validation

import android.content.res.Resources
import app.validation.Validator
import com.britezo.parenting.R
import com.squareup.phrase.Phrase

/**
 * Accepts text of at most maxLength characters.
 */
class MaxLengthValidator(private val resources: Resources, private val maxLength: Int) : Validator<String> {
    /**
     * Null counts as length 0 and passes; with maxLength 5, "abcde" passes and "abcdef" fails.
     */
    override fun validate(value: String?): Boolean = (value?.length ?: 0) <= maxLength

    override fun getErrorMessage(): String =
        Phrase.from(resources, R.string.logpage_max_length_error)
            .put("max_length", maxLength)
            .format()
            .toString()
}
