/*
 * Builds a Compose AnnotatedString from a Phrase-formatted string resource, fills its placeholders
 * with link texts, and makes those spans clickable. Links are registered with addLink before the
 * first getAnnotatedString call, because the built text is cached in cachedText and reused by both
 * composables. LinkedClickableText maps a tapped offset back to its link through the string
 * annotations and linkDataByText, then opens the URL in WebViewFragment or through
 * DeeplinkHandler. SwitchWithLinkedClickableText puts that text in a HorizontalSwitch label,
 * sharing one interaction source so text taps show as presses on the switch.
 */
package com.britezo.ovia.utils

import android.content.Context
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.text.ClickableText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.text
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.UrlAnnotation
import androidx.compose.ui.text.withStyle
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.branding.theme.views.HorizontalSwitch
import com.squareup.phrase.Phrase
import resources.Strings
import web.WebViewFragment

class PhraseLinkifierCompose(
    private val textResId: Int,
    private val textStyle: SpanStyle = AppTypography.bodyStyle().toSpanStyle(),
) {
    /**
     * Phrase placeholder key to link data, in the order set by addLink; a repeated key replaces
     * the earlier entry.
     */
    private val links = mutableMapOf<String, ComposeLinkData>()
    /**
     * Resolved link text to link data, filled by getAnnotatedString; the click handler looks links
     * up by the annotation tag, which is this text.
     */
    private val linkDataByText = mutableMapOf<String, ComposeLinkData>()
    /**
     * The first text built, reused by later calls, so the showAsterisk value of whichever call
     * builds first decides whether the asterisk is present.
     */
    private var cachedText: AnnotatedString? = null

    /**
     * linkText and webViewTitle are string resource ids; linkUrl is what gets opened, and
     * onLinkOpened runs after any open.
     */
    data class ComposeLinkData(
        val linkText: Int,
        val linkUrl: String,
        val webViewTitle: Int = linkText,
        val style: SpanStyle = AppTypography.linkStyle().toSpanStyle().copy(fontSize = AppDimens.linkTextSize()),
        val onLinkOpened: (() -> Unit)? = null,
    )

    /**
     * Returns this so calls can be chained; takes effect only if called before the text is first
     * built.
     */
    fun addLink(
        key: String,
        linkData: ComposeLinkData,
    ) = apply {
        links[key] = linkData
    }

    @OptIn(androidx.compose.ui.text.ExperimentalTextApi::class)
    @Composable
    fun getAnnotatedString(showAsterisk: Boolean = false): AnnotatedString {
        // Each key in links must be a placeholder in this resource.
        val mainText = Phrase.from(stringResource(textResId))

        links.forEach { (key, data) ->
            val resolvedLinkText = stringResource(data.linkText)
            mainText.put(key, resolvedLinkText)
            // Links resolving to the same text share one entry, and the one put last wins.
            linkDataByText[resolvedLinkText] = data
        }

        val sequence = mainText.format()

        val annotated =
            remember {
                buildAnnotatedString {
                    withStyle(textStyle) {
                        append(sequence)
                    }

                    linkDataByText.forEach { (text, linkData) ->
                        val start = sequence.indexOf(text)
                        val end = start + text.length
                        addStyle(linkData.style, start, end)
                        // The tag is the link text itself, letting the click handler find the
                        // ComposeLinkData; the item is the URL.
                        addStringAnnotation(text, linkData.linkUrl, start, end)
                        addUrlAnnotation(UrlAnnotation(linkData.linkUrl), start, end)
                    }

                    if (showAsterisk) {
                        withStyle(textStyle.copy(color = ThemeColors.asteriskColor())) {
                            // The asterisk is always the final character, which setTextSemantics
                            // relies on when it drops it.
                            append("*")
                        }
                    }
                }
            }
        cachedText = annotated
        return annotated
    }

    // Reads the asterisk out as a spoken suffix instead of the "*" character.
    private fun SemanticsPropertyReceiver.setTextSemantics(
        showAsterisk: Boolean,
        annotated: AnnotatedString,
        context: Context,
    ) {
        if (showAsterisk) {
            // Removes the trailing "*", so "Accept terms*" is read as "Accept terms, " followed by
            // the asterisk description.
            val cleanText = annotated.dropLast(1)
            text =
                AnnotatedString.Builder().apply {
                    append(cleanText)
                    append(", ")
                    append(context.getString(Strings.asteriskDescription))
                }.toAnnotatedString()
        } else {
            text = annotated
        }
    }

    @Composable
    fun LinkedClickableText(
        modifier: Modifier = Modifier,
        showAsterisk: Boolean = false,
        clearLinkSemantics: Boolean = false,
        source: MutableInteractionSource? = null,
        onClick: (() -> Unit)? = null,
        style: TextStyle = TextStyle.Default,
    ) {
        // Uses the cached text if present, so the showAsterisk passed here only counts when
        // nothing was built yet.
        val annotated = cachedText ?: getAnnotatedString(showAsterisk)

        val context = LocalContext.current

        val resolvedModifier =
            if (clearLinkSemantics) {
                // Clears the text's own semantics so a parent that merges descendants does not
                // read it twice.
                modifier.clearAndSetSemantics {}
            } else {
                modifier.semantics(mergeDescendants = false) {
                    setTextSemantics(showAsterisk, annotated, context)
                }
            }

        val onTextClick: (Int) -> Unit =
            remember(source, annotated, this, context, onClick) {
                { offset: Int ->
                    val press = PressInteraction.Press(Offset.Companion.Zero)
                    // Emits a press and release with no delay, so a component sharing this source
                    // shows feedback for a tap on the text.
                    source?.tryEmit(press)
                    source?.tryEmit(PressInteraction.Release(press))

                    // The first string annotation covering the tapped offset; offsets outside
                    // every link give null and fall through to onClick.
                    val annotation = annotated.getStringAnnotations(offset, offset).firstOrNull()
                    if (annotation != null) {
                        val linkData = linkDataByText[annotation.tag]
                        val url = annotation.item
                        // URLs passing both DeeplinkHandler checks open in WebViewFragment titled
                        // by the link; all others go to DeeplinkHandler.openLink.
                        if (DeeplinkHandler.isWebUrl(url) && !DeeplinkHandler.shouldOpenExternally(url)) {
                            val title = context.getString(linkData?.webViewTitle!!)
                            context.startActivity(
                                WebViewFragment.Companion.createIntentForUrl(
                                    context,
                                    url,
                                    title,
                                ),
                            )
                        } else {
                            DeeplinkHandler.openLink(context, url)
                        }
                        // Runs after either way of opening the link.
                        linkData?.onLinkOpened?.invoke()
                    } else {
                        onClick?.invoke()
                    }
                }
            }

        ClickableText(
            text = annotated,
            modifier = resolvedModifier,
            style = style,
            onClick = onTextClick,
        )
    }

    @Composable
    fun SwitchWithLinkedClickableText(
        checked: Boolean,
        onCheckChanged: (Boolean) -> Unit,
        modifier: Modifier = Modifier,
        enabled: Boolean = false,
        showIcon: Boolean = false,
        label: String = "",
        alignment: Alignment.Vertical = Alignment.CenterVertically,
        showAsterisk: Boolean = false,
        applyUncheckOnDispose: Boolean = false,
        attribution: Boolean = false,
        attributionText: String = "",
        isError: Boolean = false,
        errorText: String = "",
    ) {
        val annotated = cachedText ?: getAnnotatedString(showAsterisk)
        val context = LocalContext.current
        // Shared by the switch and the label text so a tap on the label's plain text appears as a
        // press on the switch.
        val source = remember { MutableInteractionSource() }
        if (applyUncheckOnDispose) {
            // The switch reports itself unchecked when it leaves the composition.
            DisposableEffect(Unit) { onDispose { onCheckChanged(false) } }
        }

        HorizontalSwitch(
            checked = checked,
            onCheckChanged = onCheckChanged,
            enabled = enabled,
            showIcon = showIcon,
            label = label,
            verticalAlignment = alignment,
            interactionSource = source,
            attribution = attribution,
            attributionText = attributionText,
            isError = isError,
            text = errorText,
            modifier =
                modifier.semantics(mergeDescendants = true) {
                    // The switch carries the merged reading of the text, which is why the label
                    // passes clearLinkSemantics.
                    setTextSemantics(showAsterisk, annotated, context)
                },
            labelContent = {
                val onClick =
                    remember(onCheckChanged, checked) {
                        {
                            // Taps on the label outside any link toggle the switch.
                            onCheckChanged(!checked)
                        }
                    }

                LinkedClickableText(
                    source = source,
                    onClick = onClick,
                    showAsterisk = showAsterisk,
                    clearLinkSemantics = true,
                )
            },
        )
    }
}
