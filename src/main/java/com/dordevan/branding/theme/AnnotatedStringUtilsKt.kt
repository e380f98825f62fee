package com.dordevan.branding.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import app.resources2.AppStrings

/**
 * Creates an AnnotatedString with the specified text where the first occurrence of each value
 * in [textToBold] has been bolded.
 *
 * @param text The base text (i.e. Hello - world)
 * @param textToBold the text that should be bolded. (i.e. [Hello, world])
 * @param style The style to apply to the whole text.
 * @param fontWeight the weight to apply to the bolded text.
 */
@Composable
fun buildContentWithBoldText(
    text: String,
    textToBold: Array<String>,
    style: SpanStyle = BrandedThemeAccessor.typography.bodyBase.default
        .toSpanStyle(),
    fontWeight: FontWeight = FontWeight.Bold,
) =
    buildContentWithStyledText(
        text,
        textToBold,
        style,
        SpanStyle(fontWeight = fontWeight),
    )

/**
 * Creates an AnnotatedString with the specified text where the first occurrence of each value
 * in [textToStyle] has been styled with [styleToApply].
 *
 * @param text The base text (i.e. Hello - world)
 * @param textToStyle the text that should be styled. (i.e. [Hello, world])
 * @param baseStyle The style to apply to the whole text.
 * @param styleToApply The style to apply to each value of [textToStyle].
 */
@Composable
fun buildContentWithStyledText(
    text: String,
    textToStyle: Array<String>,
    baseStyle: SpanStyle = BrandedThemeAccessor.typography.bodyBase.default
        .toSpanStyle(),
    styleToApply: SpanStyle = SpanStyle(fontWeight = FontWeight.Bold),
) = buildAnnotatedString {
    // The base style covers the whole text, and styles added below are merged over it within their
    // ranges.
    withStyle(baseStyle) {
        append(text)
    }

    // Each entry styles only its first match. A repeated entry styles the same range twice, and an
    // empty entry matches at 0 with a zero-length range.
    textToStyle.forEach { styledText ->
        val index = text.indexOf(styledText)

        index.takeUnless {
            it == -1
        }?.also {
            addStyle(
                styleToApply,
                index,
                index + styledText.length,
            )
        }
    }
}

/**
 * Formats a string so that [regularText]'s bold segments are represented using the string
 * [boldText].  This segmented text starts in the standard text format and applies bold formatting
 * using a copy of [style] with [fontWeight].
 *
 * @param regularText The regular font weighted string text.  Any portion of this text that should
 * be bolded should be replaced with '[bold]'.  (i.e. Hello [bold] -- this -- [bold].)
 * @param boldText The text that replaces '[bold]' (i.e. world)
 * @param style the style to apply to the text.
 * @param fontWeight the [FontWeight] to apply to the bolded text.
 *
 * @return AnnotatedString the bolded and regular weighted text.
 */
@Composable
fun getRegularAndBoldText(
    regularText: String,
    boldText: String,
    style: SpanStyle = BrandedThemeAccessor.typography.bodyBase.default
        .toSpanStyle(),
    fontWeight: FontWeight = FontWeight.Bold,
) = buildAnnotatedString {
    // Every "[bold]" is replaced, but only the first one is styled. Its index comes from
    // regularText and still holds in replacedText, because nothing before the first marker
    // changes. For example, "Hello [bold] -- this" with "world" styles offsets 6 until 11.
    val replacedText = regularText.replace("[bold]", boldText)
    withStyle(style = style) {
        append(replacedText)
    }

    // Without a marker, indexOf gives -1, so this check keeps addStyle from getting a negative
    // range.
    if (regularText.contains("[bold]")) {
        // Copying keeps the base family, size and color for the bold part and changes only the
        // weight.
        val bold = style.copy(fontWeight = fontWeight)
        val index = regularText.indexOf("[bold]")

        addStyle(
            style = bold,
            start = index,
            end = index + boldText.length,
        )
    }
}

/**
 * Builds [text] followed by a colored "*" when [isStarred] is set.
 */
fun appendStarred(
    text: String,
    isStarred: Boolean = true,
): AnnotatedString = buildAnnotatedString {
    this.append(text)

    if (isStarred) {
        this.withStyle(
            style =
            SpanStyle(
                color = starColor,
            ),
        ) {
            append("*")
        }
    }
}

/**
 * Builds [text] followed by the colored optional marker text.
 */
@Composable
fun appendOptional(text: String) = buildAnnotatedString {
    this.append(text)

    this.withStyle(
        style =
        SpanStyle(
            color = optionalColor,
        ),
    ) {
        // The space is inside the styled block, so it also takes optionalColor.
        append(" ")
        // stringResource needs a composition, which is why this builder is @Composable while
        // appendStarred is not.
        append(stringResource(AppStrings.optional))
    }
}
