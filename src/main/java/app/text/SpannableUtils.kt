package app.text

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan

/**
 * Text helpers for the View-based sheets.
 */
object SpannableUtils {

    /**
     * regularText with every "[bold]" replaced by boldText; the first replacement is bold, as the
     * Compose getRegularAndBoldText does.
     */
    @JvmStatic
    fun getRegularAndBoldText(context: Context, regularText: String, boldText: String): SpannableString {
        val result = SpannableString(regularText.replace("[bold]", boldText))
        val index = regularText.indexOf("[bold]")
        if (index >= 0) {
            result.setSpan(
                StyleSpan(Typeface.BOLD),
                index,
                index + boldText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return result
    }
}
