package ke

/**
 * The text of a field's inline error as the error summary lists it.
 */
object ErrorTextFormatter {
    @JvmStatic
    fun format(error: CharSequence?): String = error?.toString() ?: ""
}
