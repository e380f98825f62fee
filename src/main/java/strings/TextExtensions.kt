package strings

/**
 * The text has at least one character that is not whitespace (the receiver form of [hasText]).
 */
fun CharSequence?.hasText(): Boolean = !isNullOrBlank()
