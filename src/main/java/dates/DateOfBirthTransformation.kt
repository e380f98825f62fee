package dates

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText

/**
 * Shows a date of birth typed as digits in the MM/DD/YYYY shape ("03152021" reads "03/15/2021").
 * Text that is not only digits (already with its slashes) is shown as it is.
 */
fun AnnotatedString.toDateOfBirthVisualTransformation(): TransformedText {
    val raw = text
    if (raw.isEmpty() || !raw.all { it.isDigit() }) {
        return TransformedText(this, OffsetMapping.Identity)
    }
    val digits = raw.take(8)
    val shown = buildString {
        digits.forEachIndexed { i, c ->
            append(c)
            if ((i == 1 || i == 3) && i != digits.lastIndex) append('/')
        }
    }
    val mapping = object : OffsetMapping {
        override fun originalToTransformed(offset: Int): Int {
            val o = offset.coerceAtMost(digits.length)
            return o + (if (o > 2 || (o == 2 && digits.length > 2)) 1 else 0) +
                (if (o > 4 || (o == 4 && digits.length > 4)) 1 else 0)
        }

        override fun transformedToOriginal(offset: Int): Int {
            val o = offset.coerceAtMost(shown.length)
            return (o - (if (o > 2) 1 else 0) - (if (o > 5) 1 else 0)).coerceIn(0, digits.length)
        }
    }
    return TransformedText(AnnotatedString(shown), mapping)
}
