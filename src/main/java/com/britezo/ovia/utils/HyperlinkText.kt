package com.britezo.ovia.utils

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.ThemeColors

/**
 * A text (a Phrase pattern) whose {key} placeholders become links, shown on its own (Content) or as
 * the label of a checkbox (Checkbox). Built on PhraseLinkifierCompose: a link opens its url and then
 * runs its onClick.
 */
class HyperlinkText(@StringRes private val textRes: Int) {

    /** One link: the text put in for its key, the url it opens, and what else a tap does. */
    class Link(
        @StringRes val textRes: Int,
        val url: String,
        val onClick: (() -> Unit)? = null,
    )

    private val links = linkedMapOf<String, Link>()

    fun withLink(key: String, link: Link): HyperlinkText {
        links[key] = link
        return this
    }

    private fun linkifier(): PhraseLinkifierCompose {
        val linkifier = PhraseLinkifierCompose(textRes)
        links.forEach { (key, link) ->
            linkifier.addLink(
                key,
                PhraseLinkifierCompose.ComposeLinkData(
                    linkText = link.textRes,
                    linkUrl = link.url,
                    onLinkOpened = link.onClick,
                )
            )
        }
        return linkifier
    }

    @Composable
    fun Content(modifier: Modifier = Modifier, style: TextStyle = TextStyle.Default) {
        linkifier().LinkedClickableText(modifier = modifier, style = style)
    }

    /**
     * A checkbox labelled by the text. With hasLinks, a tap on the text outside its links toggles
     * the box; without, the whole row is one toggle. The error text shows under it while hasError.
     */
    @Composable
    fun Checkbox(
        checked: Boolean,
        onCheckedChange: (Boolean) -> Unit,
        modifier: Modifier = Modifier,
        enabled: Boolean = true,
        hasError: Boolean = false,
        errorText: String = "",
        hasLinks: Boolean = false,
    ) {
        Column(modifier = modifier) {
            val rowModifier = if (hasLinks) {
                Modifier
            } else {
                Modifier.toggleable(value = checked, enabled = enabled, role = Role.Checkbox, onValueChange = onCheckedChange)
            }
            Row(modifier = rowModifier, verticalAlignment = Alignment.CenterVertically) {
                Checkbox(
                    checked = checked,
                    onCheckedChange = if (hasLinks) onCheckedChange else null,
                    enabled = enabled,
                )
                linkifier().LinkedClickableText(
                    modifier = Modifier.weight(1f),
                    onClick = if (hasLinks && enabled) {
                        { onCheckedChange(!checked) }
                    } else {
                        null
                    },
                )
            }
            if (hasError && errorText.isNotEmpty()) {
                Text(
                    text = errorText,
                    modifier = Modifier.padding(start = AppDimens.contentPadding),
                    color = ThemeColors.error,
                    fontSize = AppDimens.captionFontSize,
                )
            }
        }
    }
}
