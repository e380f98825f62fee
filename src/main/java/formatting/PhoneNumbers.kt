package formatting

/**
 * A phone number as typed, shaped for display: up to 10 digits in the US pattern
 * (555) 123-4567; other characters are dropped, and longer input keeps its digits unformatted.
 */
fun formatPhoneNumber(text: String): String {
    val digits = text.filter { it.isDigit() }
    return when {
        digits.length > 10 -> digits
        digits.length > 6 -> "(${digits.substring(0, 3)}) ${digits.substring(3, 6)}-${digits.substring(6)}"
        digits.length > 3 -> "(${digits.substring(0, 3)}) ${digits.substring(3)}"
        else -> digits
    }
}
