package validation

import app.validation.Validator
import com.britezo.parenting.R
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.time.format.ResolverStyle

/**
 * Accepts a date of birth typed as MM/dd/yyyy that lies in the past. Blank text fails with
 * [requiredMessage], any other bad date with [invalidMessage]; a valid date is also kept as
 * yyyy-MM-dd in [formattedValue].
 */
class DateOfBirthValidator(
    private val invalidMessage: String,
    private val requiredMessage: String = invalidMessage
) : Validator<String> {
    private var message: String = invalidMessage
    private var blank = false

    var formattedValue: String? = null
        private set

    override fun validate(value: String?): Boolean {
        formattedValue = null
        blank = value.isNullOrBlank()
        if (value.isNullOrBlank()) {
            message = requiredMessage
            return false
        }
        message = invalidMessage
        val date = try {
            LocalDate.parse(
                value.trim(),
                DateTimeFormatter.ofPattern("MM/dd/uuuu").withResolverStyle(ResolverStyle.STRICT)
            )
        } catch (e: DateTimeParseException) {
            return false
        }
        if (!date.isBefore(LocalDate.now())) {
            return false
        }
        formattedValue = date.format(DateTimeFormatter.ISO_LOCAL_DATE)
        return true
    }

    override fun getErrorMessage(): String = message

    /** The same two cases as string resources, for views that resolve the text themselves. */
    fun errorMessageRes(): Int =
        if (blank) R.string.occupied_state_empty_birthday else R.string.occupied_state_invalid_birthday
}
