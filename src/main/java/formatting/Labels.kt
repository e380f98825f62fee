package formatting

import java.util.Locale

/**
 * A gender's name as a value label: its first letter upper case in the device language.
 */
fun genderLabel(name: String): String =
    name.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
