package com.britezo.ovia.utils

import android.content.Intent
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import android.text.style.ClickableSpan

/**
 * Turns phrases of a TextView's text into links that open a web address. The text keeps the spans
 * it already has; build()/attach() puts it into the view and makes the links tappable.
 */
class LinkSpanBuilder private constructor(private val textView: TextView, text: CharSequence) {
    private val spannable = SpannableString(text)

    /**
     * The phrase [linkText] opens the address in the string resource [targetRes]. [key] names the
     * link.
     */
    fun link(key: String, targetRes: Int, linkText: String): LinkSpanBuilder =
        addSpan(linkText, textView.context.getString(targetRes))

    /**
     * The phrase in the string resource [textRes] opens [url]. [key] names the link.
     */
    fun addLink(key: String, textRes: Int, url: String): LinkSpanBuilder =
        addSpan(textView.context.getString(textRes), url)

    /**
     * The phrase in the string resource [LinkSpanStyle.linkName] opens [LinkSpanStyle.linkUrl],
     * drawn in the style's colour and underlined when the style says so.
     */
    fun addStyledLink(key: String, style: LinkSpanStyle): LinkSpanBuilder {
        val phrase = textView.context.getString(style.linkName)
        val start = spannable.toString().indexOf(phrase)
        if (start >= 0) {
            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    widget.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(style.linkUrl)))
                }

                override fun updateDrawState(paint: TextPaint) {
                    paint.color = style.hyperlinkColor
                    paint.isUnderlineText = style.hyperlinkUnderline
                }
            }, start, start + phrase.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return this
    }

    fun build() {
        textView.setText(spannable, TextView.BufferType.SPANNABLE)
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    fun attach() = build()

    private fun addSpan(phrase: String, url: String): LinkSpanBuilder {
        val start = spannable.toString().indexOf(phrase)
        if (start >= 0) {
            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    widget.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                }
            }, start, start + phrase.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return this
    }

    /**
     * How a styled link looks: [linkName] is the string resource of the linked phrase, [miscId]
     * names the link.
     */
    data class LinkSpanStyle(
        val linkName: Int,
        val linkUrl: String,
        val hyperlinkColor: Int,
        val miscId: Int,
        val hyperlinkUnderline: Boolean
    )

    object SpannableTextBuilderFactory {
        @JvmStatic
        fun create(textView: TextView, text: CharSequence): LinkSpanBuilder = LinkSpanBuilder(textView, text)
    }

    companion object {
        @JvmStatic
        fun forText(textView: TextView, text: CharSequence): LinkSpanBuilder = LinkSpanBuilder(textView, text)

        /**
         * The view gets the text of the string resource [textRes] with the links added.
         */
        @JvmStatic
        fun forResource(textView: TextView, textRes: Int): LinkSpanBuilder =
            LinkSpanBuilder(textView, textView.context.getString(textRes))
    }
}
