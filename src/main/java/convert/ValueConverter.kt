package convert

/**
 * Turns a setting's value into what the server stores: a Boolean becomes 1 or 0, a missing value
 * 0, anything else stays as it is.
 */
object ValueConverter {
    @JvmStatic
    fun toValue(value: Any?): Any = when (value) {
        is Boolean -> if (value) 1 else 0
        null -> 0
        else -> value
    }

    @JvmStatic
    fun toApiValue(value: Any?): Any = toValue(value)
}
