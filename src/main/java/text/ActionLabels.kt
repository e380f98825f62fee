package text

import java.util.Locale

/**
 * Formats the label of a custom accessibility action. Screen readers announce it after their own
 * prompt ("Double-tap to ..."), so the label is put in lower case.
 */
fun formatActionLabel(label: String): String = label.lowercase(Locale.getDefault())
