package utils

/** Checks on texts that may be null. */
object StringUtil {
    /** True when the text holds something other than blanks. */
    @JvmStatic
    fun hasText(text: CharSequence?): Boolean = !text.isNullOrBlank()
}
