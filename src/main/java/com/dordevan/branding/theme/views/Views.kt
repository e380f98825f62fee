/*
 * Shared Compose building blocks for branded screens: headings, avatars, bullets, expandable and
 * collapsible areas, help links, info boxes, the logo header, dividers, a copy button and
 * required-field labels. Colours, sizes and type styles come from BrandedThemeAccessor,
 * ThemeColors, AppDimens and AppTypography, and labels come from AppStrings and ResourceIds. Most
 * pieces hold no state of their own. Expand and collapse state belongs to the caller, which passes
 * it in and flips it from onClick. CopyTextIcon keeps its own icon state, which resets itself
 * after a timer.
 */
package com.dordevan.branding.theme.views

import android.content.ClipData
import android.content.ClipboardManager
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.dordevan.branding.theme.BrandedThemeAccessor
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.branding.theme.appendStarred
import com.squareup.phrase.Phrase
import app.resources2.AppStrings
import app.resources2.ResourceIds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import java.util.Locale

/** Upper-cased heading row with optional trailing content. */
@Composable
fun Heading(
    text: String, modifier: Modifier = Modifier, backgroundColor: Color = BrandedThemeAccessor.colors.headingBackground,
    color: Color = BrandedThemeAccessor.colors.headingText,
    textStyle: TextStyle = TextStyle(
        color = color,
        fontSize = AppDimens.headingFontSize(),
        fontWeight = FontWeight.Bold
    ),
    verticalPadding: Dp = AppDimens.headingPaddingDefault(),
    content: (@Composable RowScope.() -> Unit)? = null
) {
    Row(
        modifier = modifier
            .background(backgroundColor)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Fields set in textStyle override the ambient style, and unset fields are inherited. The
        // default textStyle is built from the color parameter, so a caller who passes its own
        // textStyle must set the colour there, because color is then ignored.
        val mergedTextStyle = LocalTextStyle.current.merge(textStyle)
        Text(
            text = text.uppercase(Locale.ROOT),
            modifier = Modifier
                .padding(
                    start = AppDimens.headingStartPadding(),
                    top = verticalPadding,
                    bottom = verticalPadding
                )
                .semantics { heading() },
            letterSpacing = AppDimens.headingLetterSpacing(),
            style = mergedTextStyle
        )
        // Trailing content runs in the same RowScope, so it sits after the heading text and is
        // centred vertically with it.
        content?.invoke(this)
    }
}

@Composable
fun AccentPaleHeading(text: String, modifier: Modifier = Modifier, backgroundColor: Color = BrandedThemeAccessor.colors.accentPale, content: (@Composable RowScope.() -> Unit)? = null)
{
    // The heading text uses the icon tint colour and the accent font size. The vertical padding
    // takes the heading's start padding value, so top and bottom insets match the left inset.
    Heading(
        text = text,
        modifier = modifier,
        backgroundColor = backgroundColor,
        textStyle = TextStyle(
            color = ThemeColors.iconTint(),
            fontSize = AppDimens.accentHeadingFontSize(),
            fontWeight = FontWeight.Bold
        ),
        verticalPadding = AppDimens.headingStartPadding(),
        content = content
    )
}

@Composable
fun Avatar(
    avatarUrl: String?,
    placeholderRes: Int,
    avatarSize: Dp,
    modifier: Modifier = Modifier,
    cacheKey: String? = null,
    crossfadeEnabled: Boolean = true,
    enableCache: Boolean = true
) {
    val context = LocalContext.current
    // One flag turns both the memory cache and the disk cache on or off together.
    val cachePolicy = if (enableCache) CachePolicy.ENABLED else CachePolicy.DISABLED

    // The same drawable serves as placeholder, error and fallback image
    val imageRequest = ImageRequest.Builder(context)
        .data(avatarUrl)
        .dispatcher(Dispatchers.IO)
        .crossfade(crossfadeEnabled)
        .memoryCacheKey(cacheKey)
        .diskCacheKey(cacheKey)
        .placeholder(placeholderRes)
        .error(placeholderRes)
        .fallback(placeholderRes)
        .memoryCachePolicy(cachePolicy)
        .diskCachePolicy(cachePolicy)
        .build()

    // The avatar has no content description, so screen readers skip it. The image is cropped to
    // fill the square size and then clipped to a circle.
    AsyncImage(
        model = imageRequest,
        contentDescription = null,
        modifier = modifier
            .clip(CircleShape)
            .size(avatarSize),
        contentScale = ContentScale.Crop
    )
}

@Composable
fun Bullet(
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    style: TextStyle = TextStyle.Default
) {
    // Merging descendants makes the row one accessibility node, so the bullet and its text are
    // read as a single item.
    Row(
        modifier = modifier.semantics(mergeDescendants = true) { }
    ) {
        // clearAndSetSemantics on the symbol removes it from the merged node, so only the item
        // text is spoken.
        Text(
            text = stringResource(id = AppStrings.bulletSymbol),
            modifier = Modifier
                .padding(end = AppDimens.bulletPadding())
                .clearAndSetSemantics { },
            fontWeight = FontWeight.Bold,
            style = style
        )
        Text(
            text = text,
            style = style
        )
    }
}

@Composable
fun Bullet(
    text: String,
    modifier: Modifier = Modifier,
    style: TextStyle = TextStyle.Default
) {
    // Plain strings are wrapped as an AnnotatedString with no styling, so both overloads render
    // the same way.
    Bullet(AnnotatedString(text), modifier, style)
}

@Composable
fun ExpandableBox(
    modifier: Modifier = Modifier,
    expanded: Boolean = false,
    onClick: () -> Unit = {},
    padding: PaddingValues = PaddingValues(AppDimens.expandableBoxPadding()),
    content: @Composable BoxScope.() -> Unit
) {
    val expandDesc = stringResource(id = AppStrings.expandContentDesc)
    val collapseDesc = stringResource(id = AppStrings.collapseContentDesc)
    // The click label describes the current state and is announced with the click action. Both
    // strings are resolved on every composition.
    val clickLabel = if (expanded) {
        stringResource(id = AppStrings.expandedStateLabel)
    } else {
        stringResource(id = AppStrings.collapsedStateLabel)
    }

    // The interaction source is remembered, so ripple state survives recomposition.
    val interaction = remember { MutableInteractionSource() }

    // The box does not change expanded itself. The caller's onClick must flip it, and passing the
    // new value back updates both labels.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clickable(
                interactionSource = interaction,
                indication = ripple(bounded = true, color = ThemeColors.rippleColor()),
                role = Role.Button,
                onClickLabel = clickLabel,
                onClick = { onClick() }
            )
            .padding(padding)
            .semantics(mergeDescendants = false) {
                // The state description follows the same flag as the click label, but it uses the
                // separate expand and collapse content strings.
                stateDescription = if (expanded) expandDesc else collapseDesc
            },
        content = content
    )
}

@Composable
fun WhatsThisInfoIcon(
    description: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    iconTint: Color = ThemeColors.iconTint(),
    whatsThisDesc: String = ""
) {
    val context = LocalContext.current
    // A non-empty whatsThisDesc is used as it is. Otherwise Phrase fills the description key in
    // the whatsThisDescription pattern, so that string resource must contain that key, because
    // Phrase rejects keys missing from the pattern.
    val contentDescriptionText = whatsThisDesc.ifEmpty {
        Phrase.from(context, AppStrings.whatsThisDescription)
            .put("description", description)
            .format()
            .toString()
    }
    // The clickable comes before minimumInteractiveComponentSize, so the touch area grows to the
    // minimum interactive size while the icon is drawn at iconSize.
    Icon(
        painter = painterResource(id = ResourceIds.whatsThisIcon),
        contentDescription = contentDescriptionText,
        modifier = modifier
            .clickable(
                role = Role.Button,
                onClick = onClick
            )
            .minimumInteractiveComponentSize()
            .size(AppDimens.iconSize()),
        tint = iconTint
    )
}

@Composable
fun WhatsThisInfoTextLink(
    modifier: Modifier = Modifier,
    text: String = stringResource(id = AppStrings.whatsThisLinkText),
    textColor: Color = ThemeColors.linkColor(),
    fontSize: TextUnit = BrandedThemeAccessor.typography.bodySmall.default.fontSize,
    whatsThisLinkText: String = "",
    onClick: () -> Unit
) {
    val displayText = text
    val contentDesc = whatsThisLinkText

    // clearAndSetSemantics drops the icon and text nodes and leaves one button node. Its
    // description is whatsThisLinkText, or the visible text when that is empty. If both are empty,
    // the description is an empty string.
    Row(
        modifier = modifier
            .clickable(
                role = Role.Button,
                onClick = onClick
            )
            .clearAndSetSemantics {
                contentDescription = contentDesc.ifEmpty { displayText }
            },
        horizontalArrangement = Arrangement.spacedBy(AppDimens.linkSpacing()),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(id = ResourceIds.whatsThisIcon),
            contentDescription = null,
            modifier = Modifier.size(AppDimens.iconSize()),
            tint = textColor
        )
        // With empty text the link shows only the icon, tinted in the link colour.
        if (displayText.isNotEmpty()) {
            Text(
                text = displayText,
                style = BrandedThemeAccessor.typography.bodySmall.default.copy(
                    color = textColor,
                    fontSize = fontSize
                )
            )
        }
    }
}

@Composable
fun InfoBox(
    text: CharSequence,
    modifier: Modifier = Modifier,
    icon: Int = ResourceIds.infoIcon,
    iconTint: Color = ThemeColors.infoIconTint(),
    backgroundColor: Color = ThemeColors.infoBackground(),
    textColor: Color = Color.Unspecified
) {
    // The background is drawn with rounded corners before the padding is applied, so the padded
    // area is coloured too. The start inset and the gap after the icon both use the icon size.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(backgroundColor, shape = RoundedCornerShape(AppDimens.infoBoxCornerRadius()))
            .padding(
                start = AppDimens.iconSize(),
                top = AppDimens.headingPaddingDefault(),
                end = AppDimens.headingPaddingDefault(),
                bottom = AppDimens.headingPaddingDefault()
            ),
        horizontalArrangement = Arrangement.spacedBy(AppDimens.iconSize()),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(id = icon),
            contentDescription = null,
            modifier = Modifier.size(AppDimens.infoBoxIconSize()),
            tint = iconTint
        )
        // An AnnotatedString keeps its spans. Any other CharSequence is flattened with toString,
        // so spans from other span types are lost. An unspecified textColor falls back to the
        // colour in the body style.
        when (text) {
            is AnnotatedString -> Text(
                text = text,
                color = textColor,
                style = BrandedThemeAccessor.typography.bodyBase.default
            )

            else -> Text(
                text = text.toString(),
                color = textColor,
                style = BrandedThemeAccessor.typography.bodyBase.default
            )
        }
    }
}

@Composable
fun LogoHeader(modifier: Modifier = Modifier) {
    // The height follows the width at a 2.5 to 1 ratio. For example, a 400 dp wide header is 160
    // dp tall.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .aspectRatio(2.5f),
        contentAlignment = Alignment.Center
    ) {
        // The background image crops to fill the whole box and has no description. Only the logo
        // on top is announced.
        Image(
            painter = painterResource(id = ResourceIds.logoBackground),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        // The background is drawn before the padding and the size is set after it, so the coloured
        // block is the logo size plus twice logoPadding in each direction.
        Image(
            painter = painterResource(id = ResourceIds.logo),
            contentDescription = stringResource(id = AppStrings.logoContentDesc),
            modifier = Modifier
                .background(ThemeColors.logoBackground())
                .align(Alignment.Center)
                .padding(AppDimens.logoPadding())
                .size(AppDimens.logoWidth(), AppDimens.logoHeight())
        )
    }
}

@Composable
fun CollapsibleContent(
    expanded: Boolean,
    content: @Composable () -> Unit
) {
    // The transitions are remembered, so the same specs are reused across recompositions. Both
    // directions take 200 ms and are anchored at the top edge, so content unrolls downward and
    // rolls back up.
    val enter = remember {
        expandVertically(tween(200), expandFrom = Alignment.Top) + fadeIn(tween(200))
    }
    val exit = remember {
        shrinkVertically(tween(200), shrinkTowards = Alignment.Top) + fadeOut(tween(200))
    }
    AnimatedVisibility(
        visible = expanded,
        enter = enter,
        exit = exit
    ) {
        content()
    }
}

@Composable
fun Divider(modifier: Modifier = Modifier, color: Color = ThemeColors.dividerColor()) {
    HorizontalDivider(
        modifier = modifier,
        thickness = AppDimens.dividerThickness(),
        color = color
    )
}

@Composable
fun VerticalDivider(
    modifier: Modifier = Modifier,
    width: Dp = AppDimens.dividerThickness(),
    color: Color = ThemeColors.dividerColor()
) {
    // The fully qualified name avoids a clash with this file's own VerticalDivider. The width
    // parameter is passed to material3 as the line thickness.
    androidx.compose.material3.VerticalDivider(
        modifier = modifier,
        thickness = width,
        color = color
    )
}

/** Copy button that shows a check icon for a second after the value was copied. */
@Composable
fun CopyTextIcon(title: String, value: String, clipboardManager: ClipboardManager?, modifier: Modifier = Modifier) {
    val copyIconRes = ResourceIds.copyIcon
    val checkIconRes = ResourceIds.checkIcon
    // The icon state holds a drawable id and starts as the copy icon.
    var copyIcon by remember { mutableIntStateOf(copyIconRes) }

    // The effect restarts whenever the icon changes. After a copy it waits 1000 ms and sets the
    // copy icon back, which relaunches the effect with nothing to do. A second tap while the check
    // is shown leaves the state unchanged, so the timer does not restart.
    LaunchedEffect(copyIcon) {
        if (copyIcon == checkIconRes) {
            delay(1000)
            copyIcon = copyIconRes
        }
    }

    // With indication set to null the tap shows no ripple; the icon swap is the only visual
    // feedback.
    Box(
        modifier = modifier
            .size(AppDimens.copyIconTouchSize())
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                role = Role.Button,
                onClick = {
                    clipboardManager?.let {
                        // With a null clipboardManager the tap does nothing and the icon stays as
                        // it is. The clip uses title as its label and value as its plain text.
                        it.setPrimaryClip(ClipData.newPlainText(title, value))
                        copyIcon = checkIconRes
                    }
                }
            )
            .semantics {
                // The spoken label is built from title. The icon below has no description of its
                // own.
                contentDescription = "Copy $title to clipboard"
            },
        contentAlignment = Alignment.Center
    ) {
        Icon(
            painter = painterResource(copyIcon),
            contentDescription = null,
            modifier = Modifier.size(AppDimens.copyIconSize()),
            tint = ThemeColors.iconTint()
        )
    }
}

@Composable
fun TextMarkedRequired(text: String, modifier: Modifier = Modifier, textStyle: TextStyle = BrandedThemeAccessor.typography.bodySmall.default) {
    // Screen readers get this formatted string, built from the required-format resource, instead
    // of the visible starred text.
    val appendedText = stringResource(AppStrings.markedRequiredFormat, text)

    // appendStarred produces the visible text with its required marker.
    val textToDisplay = appendStarred(text)

    Text(
        text = textToDisplay,
        modifier = modifier.semantics {
            contentDescription = appendedText
        },
        style = textStyle
    )
}

@Composable
fun TextRequiredFields(modifier: Modifier = Modifier) {
    // The visible value and the spoken title come from two different resources, so what is read
    // aloud can differ from what is shown.
    val contentDesc = stringResource(id = AppStrings.requiredFieldsTitle)

    val requiredFieldsText = stringResource(id = AppStrings.requiredFieldsValue)
    val textStyle = AppTypography.requiredFieldsStyle()

    Text(
        text = requiredFieldsText,
        modifier = modifier.semantics {
            contentDescription = contentDesc
        },
        style = textStyle
    )
}

@Composable
fun PlusToMinusCrossFade(color: Color, modifier: Modifier = Modifier, isPlus: Boolean = false) {
    // When isPlus is true the plus icon is shown, otherwise the minus icon. The default is minus.
    // Changes fade across in 200 ms.
    Crossfade(targetState = isPlus, modifier = modifier, animationSpec = tween(200), label = "Cross fade plus to minus") { state ->
        Icon(
            painter = painterResource(if (state) ResourceIds.plusIcon else ResourceIds.minusIcon),
            contentDescription = null,
            tint = color
        )
    }
}

/** The required-fields note with its own text, text colour and background. */
@Composable
fun TextRequiredFields(text: String, modifier: Modifier = Modifier, color: Color, backgroundColor: Color) {
    // The color parameter replaces only the colour of the required-fields style and keeps its
    // other settings. Background and padding span the full width.
    Text(
        text = text,
        modifier = modifier
            .fillMaxWidth()
            .background(backgroundColor)
            .padding(horizontal = AppDimens.horizontalPadding, vertical = AppDimens.spacingSmall),
        style = AppTypography.requiredFieldsStyle().copy(color = color)
    )
}
