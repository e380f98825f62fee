package app.res.ids

import androidx.core.text.HtmlCompat

/**
 * Server text for display: its HTML markup and entities (such as &amp;amp;) become styled text.
 */
object TextFormatter {
    @JvmStatic
    fun format(text: String): CharSequence =
        HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
}
