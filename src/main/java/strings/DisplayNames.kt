package strings

import java.util.Locale

/**
 * A name as a label shows it: its first letter upper case in the device language (some languages
 * give day and month names in lower case, e.g. "lundi").
 */
fun formatDisplayName(name: String): String =
    name.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
