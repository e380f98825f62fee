/*
 * Builds branded Compose dialogs: showDialog wraps its plain string in an AnnotatedString and
 * hands everything to showAnnotatedDialog, while showContentDialog hosts any composable body
 * instead of a message. Both dialog builders put a Card inside a Dialog, with titleBar at the top
 * and a vertically scrolling column below it. Each keeps its own remembered open flag, which only
 * the close button clears, and then calls onDismiss. bottomLink draws the optional link with a
 * spoken description and an accessibility click action. titleTextStyle supplies the title's
 * colour, size and font.
 */
package branding.dialogs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.resources2.AppStrings
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.BrandedThemeAccessor
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.branding.theme.appendLink
import com.dordevan.branding.theme.handleLinkClick
import phrase.PhraseBuilder

// Dialog with a plain-text message and an optional link at the bottom
@Composable
fun showDialog(
    title: String,
    message: String,
    onDismiss: (() -> Unit)? = null,
    linkText: String? = null,
    linkUrl: String? = null,
    onLinkClick: ((String) -> Unit)? = null
) {
    // No modifier is passed, so the delegate uses its default Modifier.
    showAnnotatedDialog(
        title = title,
        message = AnnotatedString(message),
        linkText = linkText,
        linkUrl = linkUrl,
        onLinkClick = onLinkClick,
        onDismiss = onDismiss
    )
}

// Dialog with arbitrary scrollable content below the title bar
@Composable
fun showContentDialog(
    title: String,
    content: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    onDismiss: (() -> Unit)? = null
) {
    // The flag is remembered at this call site and starts true. Once the close button clears it,
    // the dialog stays hidden while this call remains in the composition.
    var isOpen by remember { mutableStateOf(true) }
    
    if (isOpen) {
        // A dismiss request from outside the card only calls onDismiss and leaves isOpen alone, so
        // the dialog remains on screen unless the caller stops composing it.
        Dialog(
            onDismissRequest = { onDismiss?.invoke() },
            properties = DialogProperties(
                usePlatformDefaultWidth = false
            )
        ) {
            // The 0.85 fraction takes effect because the platform default width is turned off; in
            // a 400dp window the card is 340dp wide.
            Card(
                modifier = modifier.fillMaxWidth(0.85f),
                elevation = CardDefaults.cardElevation(defaultElevation = AppDimens.cardElevation)
            ) {
                Column(
                    modifier = Modifier.padding(bottom = AppDimens.spacingMedium)
                ) {
                    // The close button hides the dialog first and only then notifies the caller.
                    titleBar(title) {
                        isOpen = false
                        onDismiss?.invoke()
                    }

                    // Only the body scrolls, so the title bar stays fixed at the top of the card
                    // however long the content is.
                    Column(
                        modifier = Modifier.verticalScroll(rememberScrollState())
                    ) {
                        content()
                    }
                }
            }
        }
    }
}

/**
 * Works like showContentDialog but adds rounded corners, shows a padded message and can append a
 * link.
 */
@Composable
fun showAnnotatedDialog(
    title: String,
    message: AnnotatedString,
    modifier: Modifier = Modifier,
    onDismiss: (() -> Unit)? = null,
    linkText: String? = null,
    linkUrl: String? = null,
    onLinkClick: ((String) -> Unit)? = null
) {
    var isOpen by remember { mutableStateOf(true) }
    
    if (isOpen) {
        Dialog(
            onDismissRequest = { onDismiss?.invoke() },
            properties = DialogProperties(
                usePlatformDefaultWidth = false
            )
        ) {
            Card(
                modifier = modifier.fillMaxWidth(0.85f),
                shape = RoundedCornerShape(AppDimens.cornerRadius),
                elevation = CardDefaults.cardElevation(defaultElevation = AppDimens.cardElevation)
            ) {
                Column(
                    modifier = Modifier.padding(bottom = AppDimens.spacingMedium)
                ) {
                    titleBar(title) {
                        isOpen = false
                        onDismiss?.invoke()
                    }

                    Column(
                        modifier = Modifier.verticalScroll(rememberScrollState())
                    ) {
                        Text(
                            text = message,
                            modifier = Modifier.padding(AppDimens.spacingMedium)
                        )

                        // The link is shown only when text, target and handler are all given
                        if (linkText != null && linkUrl != null && onLinkClick != null) {
                            bottomLink(linkText, linkUrl, onLinkClick)
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun titleBar(title: String, onClose: () -> Unit) {
    // The title takes weight 1f, so it fills the remaining width and the close button keeps its
    // own size at the end.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(BrandedThemeAccessor.colors.surface),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The heading semantics let screen readers announce the title as a heading.
        Text(
            text = title,
            style = titleTextStyle,
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = AppDimens.spacingSmall, vertical = AppDimens.spacingMedium)
                .semantics { heading() }
        )
        IconButton(onClick = onClose) {
            Icon(imageVector = Icons.Default.Close, contentDescription = null)
        }
    }
}

@Composable
private fun bottomLink(text: String, url: String, onLinkClick: (String) -> Unit) {
    // The resources are read here, during composition, so the semantics block below can format a
    // string from them.
    val resources = LocalContext.current.resources
    // The link style is applied around the text that appendLink adds with its url.
    val annotatedText = buildAnnotatedString {
        withStyle(AppTypography.linkStyle.toSpanStyle()) {
            appendLink(text, url)
        }
    }

    ClickableText(
        text = annotatedText,
        modifier = Modifier
            .padding(horizontal = AppDimens.spacingMedium)
            .semantics {
                // The accessibility description comes from a phrase template, with the link text
                // put into its "description" key.
                contentDescription = PhraseBuilder.from(resources, AppStrings.linkDescription)
                    .put("description", text)
                    .format().toString()
                
                // This action lets accessibility services open the link without a tap offset;
                // returning true reports that the click was handled.
                onClick {
                    onLinkClick(url)
                    true
                }
            },
        onClick = { offset ->
            annotatedText.handleLinkClick(url, offset) {
                onLinkClick(url)
            }
        }
    )
}

/**
 * The style is a computed property, so a new TextStyle is built from the theme values on each read
 * instead of being stored once.
 */
private val titleTextStyle: TextStyle
    get() = TextStyle(
        color = ThemeColors.titleText,
        fontSize = AppDimens.titleFontSize,
        fontFamily = AppTypography.getTitleFontFamily()
    )
