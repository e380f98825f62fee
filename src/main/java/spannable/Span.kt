package spannable

import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat

/**
 * The text in the colour resource [colorRes].
 */
fun span(context: Context, text: String, colorRes: Int): SpannableString =
    SpannableString(text).apply {
        setSpan(ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

/**
 * A required field's hint: the text followed by an asterisk in the colour resource [colorRes].
 */
fun requiredHint(context: Context, hint: String, colorRes: Int): CharSequence =
    SpannableStringBuilder(hint).append(" *").apply {
        setSpan(ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), length - 1, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
