@file:JvmName("Texts")

package strings

/**
 * The text has at least one character that is not whitespace.
 */
fun hasText(text: CharSequence?): Boolean = !text.isNullOrBlank()

/**
 * The text as it is stored: trimmed, with runs of whitespace inside it made single spaces.
 */
fun String.sanitized(): String = trim().replace(Regex("\\s+"), " ")
