package ld

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ForegroundColorSpan
import android.text.style.MetricAffectingSpan
import android.text.style.UnderlineSpan
import androidx.core.content.ContextCompat
import com.britezo.fonts.Font

/**
 * Styles parts of a text: each listed phrase, wherever it occurs, gets the span.
 */
object SpannableUtils {

    @JvmStatic
    fun colorSpannable(context: Context, text: CharSequence, phrases: List<String>, colorRes: Int): SpannableString =
        spanPhrases(text, phrases) { ForegroundColorSpan(ContextCompat.getColor(context, colorRes)) }

    @JvmStatic
    fun boldSpannable(context: Context?, text: CharSequence, phrases: List<String>, font: Font): SpannableString {
        val typeface = context?.let { font.get(it) }
        return spanPhrases(text, phrases) { TypefaceSpan(typeface) }
    }

    /**
     * The phrases look like links (underlined); LinkSpanBuilder makes them clickable.
     */
    @JvmStatic
    fun linkSpannable(context: Context?, text: CharSequence, phrases: List<String>): SpannableString =
        spanPhrases(text, phrases) { UnderlineSpan() }

    /**
     * The whole text in the given colour.
     */
    @JvmStatic
    fun styledSpannable(context: Context, text: CharSequence, colorRes: Int): SpannableString =
        SpannableString(text).apply {
            setSpan(ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

    private fun spanPhrases(text: CharSequence, phrases: List<String>, span: () -> Any): SpannableString {
        val result = SpannableString(text)
        val plain = text.toString()
        phrases.filter { it.isNotEmpty() }.forEach { phrase ->
            var start = plain.indexOf(phrase)
            while (start >= 0) {
                result.setSpan(span(), start, start + phrase.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                start = plain.indexOf(phrase, start + phrase.length)
            }
        }
        return result
    }

    private class TypefaceSpan(private val typeface: Typeface?) : MetricAffectingSpan() {
        override fun updateDrawState(paint: TextPaint) = apply(paint)

        override fun updateMeasureState(paint: TextPaint) = apply(paint)

        private fun apply(paint: TextPaint) {
            if (typeface != null) {
                paint.typeface = typeface
            }
        }
    }
}
