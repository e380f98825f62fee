/*
 * Helpers for Compose text and color: turning Android Spanned text into an AnnotatedString,
 * marking clickable links, resolving a tap offset back to a link target, and scaling or unpacking
 * colors. Links are written two ways. appendLink adds both a string annotation tagged with the URI
 * and a UrlAnnotation, while fromHtml adds only a UrlAnnotation for each URLSpan. handleLinkClick
 * reads the tagged kind when given a non-empty uri and the URL kind otherwise. The color functions
 * scale each RGB channel relative to its own value and leave alpha unchanged.
 */
@file:OptIn(ExperimentalTextApi::class)

package com.dordevan.branding.theme

import android.graphics.Typeface
import android.text.Spanned
import android.text.style.StyleSpan
import android.text.style.URLSpan
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.UrlAnnotation
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import kotlin.math.max
import kotlin.math.min

/**
 * Fades in over 200 ms; the matching transition below fades out over the same time.
 */
private val fadeInTransition =
    fadeIn(
        animationSpec = tween(200),
    )

private val fadeOutTransition =
    fadeOut(
        animationSpec = tween(200),
    )

fun AnnotatedString.Builder.appendLink(
    linkText: String,
    uri: String,
) {
    // Both annotations are pushed so the link can be found either by its tag or as a URL
    // annotation. The two pop calls close them in reverse order, so text appended afterwards is
    // outside the link.
    pushStringAnnotation(tag = uri, annotation = uri)
    pushUrlAnnotation(UrlAnnotation(uri))
    append(linkText)
    pop()
    pop()
}

/**
 * Moves the channel toward zero by a fraction of itself. For example, 0.8 with factor 0.25 gives
 * 0.6, and any factor of 1 or more gives 0.
 */
private fun darkenChannel(
    channelValue: Float,
    factor: Float,
): Float = max(channelValue - (channelValue * factor), 0.0f)

fun Color.darken(factor: Float): Color = Color(
    darkenChannel(red, factor),
    darkenChannel(green, factor),
    darkenChannel(blue, factor),
    alpha,
)

/**
 * Raises the channel by a fraction of itself, capped at 1. With factor 0.5, a channel of 0.6 gives
 * 0.9 and 0.8 gives 1.0; a channel at 0 stays 0 for any factor.
 */
private fun brightenChannel(
    channelValue: Float,
    factor: Float,
): Float = min(channelValue + (channelValue * factor), 1.0f)

fun Color.brighten(factor: Float): Color = Color(
    brightenChannel(red, factor),
    brightenChannel(green, factor),
    brightenChannel(blue, factor),
    alpha,
)

/**
 * Passes the item of the first annotation at [offset] to [onClick]. A non-empty [uri] is used
 * as the tag of the string annotation to look up.
 */
fun AnnotatedString.handleLinkClick(
    uri: String = "",
    offset: Int,
    onClick: (Any) -> Unit,
) {
    // With a tag, the lookup matches only annotations pushed under that exact string. The
    // collapsed range offset..offset selects those covering the tapped character, and only the
    // first match is used.
    if (uri.isNotEmpty()) {
        getStringAnnotations(
            tag = uri,
            start = offset,
            end = offset,
        )
            .firstOrNull()
            ?.also {
                onClick(
                    it.item,
                )
            }
    } else {
        // Without a tag, only UrlAnnotation ranges are searched, so the callback receives a
        // UrlAnnotation here but a String in the tagged branch; this is why it takes Any.
        getUrlAnnotations(offset, offset)
            .firstOrNull()
            ?.also { annotation ->
                onClick(
                    annotation.item,
                )
            }
    }
}

fun fromHtml(text: CharSequence): AnnotatedString {
    // Only Spanned input carries spans; any other CharSequence becomes plain text with no styles.
    return if (text is Spanned) {
        buildAnnotatedString {
            // The text is appended first into an empty builder, so source span offsets map
            // directly onto the builder.
            append(text.toString())

            // Querying with Any::class returns every span type, and the when below handles each
            // one.
            text.getSpans(0, text.length, Any::class.java).forEach { span ->
                val start = text.getSpanStart(span)
                val end = text.getSpanEnd(span)
                // A StyleSpan whose style matches none of the three branches, such as bold italic,
                // adds no style.
                when (span) {
                    is StyleSpan ->
                        when (span.style) {
                            Typeface.NORMAL -> {
                                addStyle(
                                    style =
                                    SpanStyle(
                                        fontWeight = FontWeight.Normal,
                                        fontStyle = FontStyle.Normal,
                                        fontFamily = brandFontFamily,
                                    ),
                                    start = start,
                                    end = end,
                                )
                            }

                            Typeface.BOLD -> {
                                addStyle(
                                    style =
                                    SpanStyle(
                                        fontWeight = FontWeight.Bold,
                                        fontStyle = FontStyle.Normal,
                                        fontFamily = brandFontFamily,
                                    ),
                                    start = start,
                                    end = end,
                                )
                            }

                            Typeface.ITALIC -> {
                                addStyle(
                                    style =
                                    SpanStyle(
                                        fontWeight = FontWeight.Normal,
                                        fontStyle = FontStyle.Italic,
                                        fontFamily = brandFontFamily,
                                    ),
                                    start = start,
                                    end = end,
                                )
                            }
                        }

                    is URLSpan -> {
                        // A link gets linkColor and an underline, plus a UrlAnnotation carrying
                        // the raw URL for handleLinkClick.
                        addStyle(
                            style =
                            SpanStyle(
                                color = linkColor,
                                textDecoration = TextDecoration.Underline,
                            ),
                            start = start,
                            end = end,
                        )

                        addUrlAnnotation(UrlAnnotation(span.url), start, end)
                    }
                    else ->
                        addStyle(
                            style =
                            SpanStyle(),
                            start = start,
                            end = end,
                        )
                }
            }
        }
    } else {
        AnnotatedString(
            text.toString(),
        )
    }
}

/**
 * Unpacks a packed 0xAARRGGBB int into 0–255 channels. Masking with 0xFF keeps each channel in
 * range even when the sign bit is set. For example, 0x80FF0000 gives alpha 128, red 255, green 0
 * and blue 0.
 */
fun Int.argbToColor(): Color {
    val red = (this shr 16) and 0xFF
    val green = (this shr 8) and 0xFF
    val blue = this and 0xFF
    val alpha = (this shr 24) and 0xFF
    return Color(
        red,
        green,
        blue,
        alpha,
    )
}
