/*
 * Draws the comment rows of a question screen in Compose. Regular comments show an icon, a colored
 * name label and the body text. Sponsored comments add a collapsible body and an action button
 * that opens the comment's link, and a separate text button asks for more comments. A regular
 * comment merges its content into one spoken description and, when given a long-press callback,
 * drives press indication and haptics through one interaction source. A sponsored comment keeps an
 * expanded flag that sets its line limit, shows or hides the action button and rotates the arrow.
 */
package com.dordevan.community.ui.question

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.onLongClick
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.community.data.model.ui.NicknameUi
import com.britezo.ovia.utils.DeepLinkUtils
import kotlinx.coroutines.launch
import res.Drawables
import res.Strings
import com.dordevan.community.data.model.ui.CommentUi as ChildHealthConditionsViewModel

/**
 * Fills the button with the nickname color, and a click passes the context and comment on to
 * openCommentLink.
 */
@Composable
private fun SponsoredCommentActionButton(
    comment: ChildHealthConditionsViewModel
) {
    // The context is read here during composition because the onClick lambda runs later, outside
    // composition, where composition locals cannot be read.
    val context = LocalContext.current
    // The corner radius reuses the button size dimension.
    val shape = RoundedCornerShape(AppDimens.buttonSize())
    val colors = ButtonDefaults.buttonColors(containerColor = comment.nickname.color)
    Button(
        onClick = { openCommentLink(context, comment) },
        shape = shape,
        colors = colors
    ) {
        SponsoredCommentButtonLabel(comment)
    }
}

/**
 * Passes the comment's link to DeepLinkUtils.open, which alone decides how that link is opened.
 */
private fun openCommentLink(
    context: Context,
    comment: ChildHealthConditionsViewModel
) {
    DeepLinkUtils.open(context, comment.link)
}

/**
 * The RowScope receiver means this can only be called inside a RowScope, such as the Button
 * content slot above.
 */
@Composable
private fun RowScope.SponsoredCommentButtonLabel(comment: ChildHealthConditionsViewModel) {
    Text(
        text = comment.buttonText,
        fontSize = AppDimens.bodyFontSize(),
        style = AppTypography.labelStyle()
    )
}

/**
 * With onLongPress null the row gets no gesture detector, no press indication and no long-click
 * accessibility action, only the merged description.
 */
@Composable
fun Comment(comment: ChildHealthConditionsViewModel, onLongPress: (() -> Unit)?) {
    // The same label serves both the spoken description and the visible heading. For example, a
    // nickname "Blue Fox" becomes "blue fox" here and "blue fox:" on screen.
    val contentDescription = if (comment.isOwnComment) {
        stringResource(Strings.ownComment)
    } else {
        comment.nickname.name.lowercase()
    }
    // Declared as var so the long-press modifiers can be appended below. clearAndSetSemantics
    // discards the semantics of the child texts and icon, so a screen reader hears one node such
    // as "blue fox: Hello".
    var modifier: Modifier = Modifier
        .fillMaxWidth()
        .clearAndSetSemantics {
            this.contentDescription = "$contentDescription: ${comment.text}"
            if (onLongPress != null) {
                onLongClick {
                    onLongPress()
                    // Returning true reports the accessibility action as handled.
                    true
                }
            }
        }

    if (onLongPress != null) {
        // These remembered values live only while onLongPress is non-null. Switching between null
        // and non-null drops them and creates them again.
        val coroutineScope = rememberCoroutineScope()
        val hapticFeedback = LocalHapticFeedback.current
        val interactionSource = remember { MutableInteractionSource() }
        // indication draws from the same source the gesture emits into, so the Press and Release
        // below produce the visual feedback. pointerInput keyed on Unit installs the detector once
        // and does not restart it on recomposition.
        modifier = modifier
            .indication(interactionSource, LocalIndication.current)
            .pointerInput(Unit) {
                // Only long press is handled, and other taps are detected but ignored.
                detectTapGestures(
                    onLongPress = { offset: Offset ->
                        // Shows press feedback and vibrates around the long-press callback
                        coroutineScope.launch {
                            // The press carries the touch offset so the indication can start at
                            // the finger position.
                            val press = PressInteraction.Press(offset)
                            interactionSource.emit(press)
                            hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                            onLongPress()
                            // The release refers to the same Press so the indication ends that
                            // press, and it is sent only after onLongPress returns.
                            interactionSource.emit(PressInteraction.Release(press))
                        }
                    }
                )
            }
    }

    // Padding comes after the semantics and gesture modifiers, so the touch and indication area
    // includes the padded margin.
    Row(
        modifier = modifier.padding(
            horizontal = AppDimens.horizontalPadding(),
            vertical = AppDimens.verticalPadding()
        ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        AnimalIcon(comment.nickname)

        Column(
            modifier = Modifier.padding(start = AppDimens.smallSpacing())
        ) {
            // The heading reuses the label computed above, in the nickname color and bold.
            Text(
                text = "$contentDescription:",
                color = comment.nickname.color,
                fontSize = AppDimens.bodyFontSize(),
                fontWeight = FontWeight.Bold
            )
            Text(
                text = comment.text,
                color = ThemeColors.secondaryTextColor(),
                fontSize = AppDimens.bodyFontSize()
            )
        }
    }
}

/**
 * Draws a 40dp circular outline and a centered icon, both in iconColor. The empty
 * clearAndSetSemantics and the null description hide it from accessibility services.
 */
@Composable
private fun AnimalIcon(ui: NicknameUi) {
    Box(
        modifier = Modifier
            .size(40.dp)
            .border(
                border = BorderStroke(1.5.dp, ui.iconColor),
                shape = CircleShape
            )
            .clearAndSetSemantics {}
    ) {
        Icon(
            painter = painterResource(ui.iconRes),
            tint = ui.iconColor,
            modifier = Modifier
                .align(Alignment.Center)
                .padding(AppDimens.tinySpacing()),
            contentDescription = null,
        )
    }
}

/**
 * minimumInteractiveComponentSize enlarges the touch target of the plain Text to the Material
 * minimum, and the full width makes the whole row clickable.
 */
@Composable
fun LoadMoreButton(onLoadMore: () -> Unit) {
    Text(
        text = stringResource(Strings.loadMore),
        modifier = Modifier
            .clickable(onClick = onLoadMore)
            .fillMaxWidth()
            .minimumInteractiveComponentSize(),
        color = ThemeColors.secondaryTextColor(),
        fontSize = AppDimens.bodyFontSize(),
        textAlign = TextAlign.Center
    )
}

/**
 * The comment starts expanded, and its body, button and arrow all follow the one isExpanded flag.
 */
@Composable
fun SponsoredComment(
    comment: ChildHealthConditionsViewModel
) {
    // Plain remember keeps the flag across recompositions, but it resets when this composable
    // leaves composition and is not saved across configuration changes.
    var isExpanded by remember { mutableStateOf(true) }

    // The background is the nickname color at 15% alpha, tinting the whole sponsored block.
    Column(
        modifier = Modifier
            .background(
                color = comment.nickname.color.copy(alpha = 0.15f)
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // mergeDescendants joins the name, sponsored label and text into one accessibility node,
        // and the icon adds nothing because its semantics are cleared.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .semantics(mergeDescendants = true) { }
                .padding(
                    horizontal = AppDimens.horizontalPadding(),
                    vertical = AppDimens.verticalPadding()
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            AnimalIcon(comment.nickname)

            Column(
                modifier = Modifier.padding(
                    start = AppDimens.smallSpacing()
                ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = comment.nickname.name,
                    color = comment.nickname.color,
                    fontSize = AppDimens.bodyFontSize(),
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = stringResource(Strings.sponsoredLabel),
                    modifier = Modifier.padding(
                        bottom = AppDimens.tinySpacing()
                    ),
                    fontSize = AppDimens.captionFontSize(),
                )
                // When collapsed, the text shows at most 2 lines with an ellipsis, and
                // Int.MAX_VALUE lifts the limit when expanded.
                Text(
                    text = comment.text,
                    fontSize = AppDimens.bodyFontSize(),
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = if (isExpanded) Int.MAX_VALUE else 2
                )
            }
        }

        // The action button slides in and out with the expanded state, centered under the text.
        AnimatedVisibility(
            visible = isExpanded,
            modifier = Modifier.align(Alignment.CenterHorizontally)
        ) {
            SponsoredCommentActionButton(comment = comment)
        }

        // A click flips isExpanded, which recomposes the text limit, the button visibility, the
        // label and the arrow. The Button role with merged descendants makes the label text the
        // button's spoken name.
        Row(
            modifier = Modifier
                .padding(end = AppDimens.horizontalPadding())
                .align(Alignment.End)
                .clickable {
                    isExpanded = !isExpanded
                }
                .semantics(mergeDescendants = true) {
                    role = Role.Button
                }
                .minimumInteractiveComponentSize(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(AppDimens.smallSpacing())
        ) {
            // The label switches between the collapse and expand strings, lowercased.
            Text(
                text = stringResource(if (isExpanded) Strings.collapse else Strings.expand)
                    .lowercase(),
                color = comment.nickname.color,
                fontSize = AppDimens.bodyFontSize()
            )
            // The arrow animates to 0 degrees when expanded and to 180 degrees when collapsed, so
            // it flips direction on each toggle.
            val transition = animateFloatAsState(
                targetValue = if (isExpanded) 0f else 180f,
                label = "arrow direction"
            )
            // The description is null because the text beside the arrow already names the action.
            Icon(
                painter = painterResource(Drawables.arrow),
                tint = comment.nickname.color,
                contentDescription = null,
                modifier = Modifier
                    .size(AppDimens.iconSize())
                    .rotate(transition.value),
            )
        }
    }
}
