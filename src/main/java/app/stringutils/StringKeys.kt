package app.stringutils

import java.util.Locale

/**
 * This text as a storage key: lower case, with each run of other characters than letters and
 * digits replaced by one underscore. "Care Team" gives "care_team".
 */
fun String.normalizedKey(): String =
    lowercase(Locale.US).replace(Regex("[^a-z0-9]+"), "_")
