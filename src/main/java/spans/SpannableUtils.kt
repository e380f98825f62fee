package spans

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.core.content.ContextCompat

object SpannableUtils {

    /**
     * A required field's label: the text followed by an asterisk in the colour [colorRes].
     */
    @JvmStatic
    fun getRequiredLabel(context: Context, text: String, colorRes: Int): CharSequence =
        SpannableStringBuilder(text).append(" *").apply {
            setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, colorRes)),
                length - 1, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

    /**
     * The text with its "[bold]" placeholder replaced by [boldText] in bold (appended when the
     * text has no placeholder).
     */
    @JvmStatic
    fun makeBold(context: Context, text: String, boldText: String): Spannable {
        val ss = SpannableString(
            if (text.contains("[bold]")) text.replace("[bold]", boldText) else text + boldText
        )
        val start = text.indexOf("[bold]").let { if (it >= 0) it else text.length }
        ss.setSpan(StyleSpan(Typeface.BOLD), start, start + boldText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return ss
    }
}
