package form

import com.dordevan.coaching.data.model.SenderCategory

/**
 * The start-conversation form as its screen draws it: the senders to choose from (their names),
 * the chosen sender, subject and message, whether the error summary shows, and the sender kinds
 * the "what's this" dialog explains.
 */
class AvailabilityBanner(
    private val senderOptions: List<String>,
    private val sender: FieldValue,
    private val subject: FieldValue,
    private val message: FieldValue,
    private val showErrorSummary: Boolean,
    private val dialogContent: List<SenderCategory>
) {
    fun senderOptions(): List<String> = senderOptions

    fun sender(): FieldValue = sender

    fun subject(): FieldValue = subject

    fun message(): FieldValue = message

    fun showErrorSummary(): Boolean = showErrorSummary

    fun dialogContent(): List<SenderCategory> = dialogContent
}

/** One field of the form: its text, whether it shows its error, and that error's string id. */
class FieldValue(
    private val value: String,
    private val isError: Boolean = false,
    private val errorMessageRes: Int
) {
    fun value(): String = value

    fun isError(): Boolean = isError

    fun errorMessageRes(): Int = errorMessageRes
}
