package strings

/** A choice's name as a dropdown shows it: first letter upper case (see formatDisplayName). */
fun String.formatGenderLabel(): String = formatDisplayName(this)
