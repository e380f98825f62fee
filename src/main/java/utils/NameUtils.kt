package utils

/** A name is valid when it has any text other than whitespace. */
fun isValidName(name: String): Boolean = name.isNotBlank()

/** The name as it is stored and sent: without surrounding whitespace. */
fun sanitizeName(name: String): String = name.trim()
