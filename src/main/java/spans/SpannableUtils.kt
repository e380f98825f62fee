package spans

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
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
}
