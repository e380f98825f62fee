package com.britezo.ovia.utils

import java.util.regex.Pattern

/**
 * Builds the patterns the link helpers search text with (LinkifyHelperComposeKt): the given words
 * as they are, matched as whole words.
 */
object VisibilityScrollListener {
    fun patternFor(text: String): Pattern = Pattern.compile("\\b" + Pattern.quote(text) + "\\b")
}
