/*
 * Turns plain text into a styled AnnotatedString with clickable links. linkifyAll runs two passes
 * in order: linkifyDeepLinks swaps each known in-app deep link URL for a localized title and
 * rebuilds the text with that title as a link, then linkifyWebAndPhone copies the result and adds
 * links over web addresses and phone numbers. Every link's tag is the target string, and a click
 * hands that tag to the caller's onLinkClick.
 */
package com.britezo.ovia.utils

import android.util.Patterns
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import app.resources.StringRes
import com.dordevan.branding.theme.ThemeColors
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Deep links go first with linkifyDeepLink false, so their titles become clickable; the web and
 * phone pass keeps those links and adds its own.
 */
@Composable
fun String.linkifyAll(
    onLinkClick: (String) -> Unit = {}
): AnnotatedString {
    return this
        .linkifyDeepLinks(false, onLinkClick)
        .linkifyWebAndPhone(onLinkClick)
}

/**
 * Finds all occurrences of certain text patterns and replaces the
 * matched texts with link annotations
 * which are used for deeplinking.
 */
@Composable
fun String.linkifyDeepLinks(linkifyDeepLink: Boolean = false, onLinkClick: (String) -> Unit = {}): AnnotatedString {
    val oviaScheme = stringResource(StringRes.ovia_scheme)
    val text = this
        .replace("ovia://", oviaScheme, ignoreCase = true)
        .replace("oviafertility://", oviaScheme, ignoreCase = true)
        .replace("oviapregnancy://", oviaScheme, ignoreCase = true)
        .replace("oviaparenting://", oviaScheme, ignoreCase = true)

    val strReportBirth = stringResource(StringRes.report_birth)
    val strSupport = stringResource(StringRes.support)
    val strNativeHealth = stringResource(StringRes.native_health)
    val strWebview = stringResource(StringRes.webview)
    val strHealthPathways = stringResource(StringRes.health_pathways_content)

    // The digit suffixes keep the three webview titles distinct from each other, so the when below
    // can tell them apart; the digit is removed again before display.
    val strWebview1 = "${strWebview}1"
    val strWebview2 = "${strWebview}2"
    val strWebview3 = "${strWebview}3"

    // Insertion order matters: "native-health/health-pathways" is replaced before "native-health",
    // otherwise the shorter key would match inside it and leave "/health-pathways" as plain text.
    val linkifyHealthMap = linkedMapOf(
        oviaScheme + "native-health/health-pathways" to strHealthPathways,
        oviaScheme + "health-pathways" to strHealthPathways,

        oviaScheme + "report-birth" to strReportBirth,
        oviaScheme + "support" to strSupport,
        oviaScheme + "native-health" to strNativeHealth,
        oviaScheme + "webview?url64=aHR0cHM6Ly9zdXJ2ZXkub3ZpYWhlYWx0aC5jb20vdHlwZS9waHE5L2ludHJv" to strWebview1,
        oviaScheme + "webview?url64=aHR0cHM6Ly9zdXJ2ZXkub3ZpYWhlYWx0aC5jb20vdHlwZS9lcGRzL2ludHJv" to strWebview2,
        oviaScheme + "webview?url64=aHR0cHM6Ly9zdXJ2ZXkub3ZpYWhlYWx0aC5jb20vdHlwZS9lcGRzL2ludHJv" to strWebview3,
    )
    // Find all occurrences of the pattern and replace them with `urlTitle`
    var modifiedText: String = text
    linkifyHealthMap.keys.forEach { key ->
        val urlTitle = linkifyHealthMap[key]
        // The check runs on the text before any replacement, and entries with a null or empty
        // title are skipped.
        if (text.contains(key, true) && !urlTitle.isNullOrEmpty()) {
            // Pattern.quote makes the key literal, so "?", "." and "/" in it are not read as regex
            // syntax.
            val compile = Pattern.compile(Pattern.quote(key), Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
            val matcher: Matcher = compile.matcher(modifiedText)
            modifiedText = matcher.replaceAll(urlTitle)
        }
    }

    val linkColor = SpanStyle(color = ThemeColors.linkColor, textDecoration = TextDecoration.Underline)
    return buildAnnotatedString {
        var startIndex = 0
        // One pattern over all titles, longest first, so the matches come in text order and a
        // title inside a longer one (Health in Health pathways) is not taken on its own.
        val titles = linkifyHealthMap.values.filterNotNull().distinct().sortedByDescending { it.length }
        val actionPattern: Pattern = Pattern.compile(titles.joinToString("|") { VisibilityScrollListener.patternFor(it).pattern() })
        val actionMatcher: Matcher = actionPattern.matcher(modifiedText)
        // startIndex marks the end of the last match; any plain text between it and the next match
        // is copied through unchanged.
        while (actionMatcher.find()) {
            val definedUrlTitle = actionMatcher.group()
            val startPos = actionMatcher.start()
            val endPos = actionMatcher.end()
            var definedInterval = modifiedText.substring(startPos, endPos)
            if (startPos > startIndex) {
                val previousRangeEndPos = modifiedText.substring(startIndex, startPos)
                append(previousRangeEndPos)
            }
            // The link target is rebuilt from the matched title, since the URL itself is gone from
            // the text; a title with no branch gives the bare scheme.
            val linkIntent = oviaScheme + when (definedUrlTitle) {
                strSupport -> "support"
                strReportBirth -> "report-birth"
                strNativeHealth -> "native-health"

                strWebview1 -> "webview?url64=aHR0cHM6Ly9zdXJ2ZXkub3ZpYWhlYWx0aC5jb20vdHlwZS9waHE5L2ludHJv"
                strWebview2,
                strWebview3 -> "webview?url64=aHR0cHM6Ly9zdXJ2ZXkub3ZpYWhlYWx0aC5jb20vdHlwZS9lcGRzL2ludHJv"

                strHealthPathways -> "health-pathways"
                else -> ""
            }
            // Removing the digit makes the builder one character shorter than modifiedText per
            // webview title, which is why link bounds come from the builder's length and not from
            // startPos and endPos.
            if (definedInterval == strWebview1 || definedInterval == strWebview2 || definedInterval == strWebview3) {
                definedInterval = strWebview
            }
            if (!linkifyDeepLink) {
                startIndex = endPos
                val linkStart = length
                append(definedInterval)
                val linkEnd = length
                addLink(
                    LinkAnnotation.Clickable(
                        tag = linkIntent,
                        styles = TextLinkStyles(style = linkColor),
                        linkInteractionListener = remember(onLinkClick) {
                            LinkInteractionListener {
                                // The tag holds the deep link, so the caller gets a URL back and
                                // not the displayed title.
                                onLinkClick((it as LinkAnnotation.Clickable).tag)
                            }
                        },
                    ),
                    linkStart,
                    linkEnd,
                )
            } else {
                // With linkifyDeepLink true, the title is shown as plain text with no link.
                startIndex = endPos
                append(definedInterval)
            }
        }
        // Copies the text after the last match; if nothing matched, this copies all of
        // modifiedText.
        if (startIndex < modifiedText.length) {
            append(modifiedText.substring(startIndex))
        }
    }
}

/**
 * The builder starts as a copy of the input, so the deep-link annotations survive. The text is not
 * changed, so match offsets map straight onto the builder.
 */
private fun AnnotatedString.linkifyWebAndPhone(onLinkClick: (String) -> Unit): AnnotatedString {
    val annotatableLinkPatterns = listOf(
        Patterns.WEB_URL to "http://",
        Patterns.PHONE to "tel:",
        VisibilityScrollListener.patternFor("911") to "tel:"
    )
    val builder = AnnotatedString.Builder().apply {
        append(this@linkifyWebAndPhone)
    }
    annotatableLinkPatterns.forEach {
        val pattern =
            it.first.matcher(text)
        while (pattern.find()) {
            var group = pattern.group()
            if (!group.startsWith("http") && !group.startsWith("tel:")) {
                group = it.second + group
            }
            val linkColor = SpanStyle(color = ThemeColors.linkColor, textDecoration = TextDecoration.Underline)

            builder.addLink(
                clickable = LinkAnnotation.Clickable(
                    tag = group,
                    styles = TextLinkStyles(style = linkColor),
                    linkInteractionListener = LinkInteractionListener { link ->
                        onLinkClick((link as LinkAnnotation.Clickable).tag)
                    },
                ),
                start = pattern.start(),
                end = pattern.end(),
            )
        }
    }
    return builder
        .toAnnotatedString()
}
