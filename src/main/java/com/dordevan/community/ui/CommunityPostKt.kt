/*
 * Draws one community post as a bordered card. CommunityPost wraps PostContent with an optional
 * click handler, a border that thickens when highlighted, a context menu for posts that are not
 * anonymous, and a pinned label centred on the card's top edge. PostContent stacks the group line,
 * IconAndName, the body and a title row. It replaces that column's semantics with one joined
 * description, so a screen reader hears the post as a single item. The menu's open flag lives in
 * CommunityPost and changes only through the expand and collapse lambdas handed to contextMenu.
 */
package com.dordevan.community.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.BrandedThemeAccessor
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.community.data.model.ui.CommunityUi
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import res.Drawables
import res.Strings

@Composable
fun CommunityPost(
    ui: CommunityUi,
    modifier: Modifier = Modifier,
    highlighted: Boolean = false,
    onClick: (() -> Unit)? = null,
    modifierDropDownDismiss: () -> Unit = {},
    onLike: (() -> Unit)? = null,
    onComment: (() -> Unit)? = null,
) {
    // Only the inner card box receives the caller's modifier. The click target and any sizing from
    // the caller therefore apply to the bordered card, not to the outer box that also holds the
    // pinned label.
    val clickHandler = if (onClick != null) {
        modifier.clickable(onClick = onClick)
    } else {
        modifier
    }
    // Box children are drawn in order, so the pinned label, composed after the card, is painted
    // over the card's top border instead of sitting inside its padding.
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        // A highlighted post gets a border of AppDimens.largeSize in the shared highlight colour;
        // any other post gets a 2.dp border in its theme's border colour.
        Box(
            modifier = clickHandler.border(
                width = if (highlighted) AppDimens.largeSize else 2.dp,
                color = if (highlighted) {
                    ThemeColors.highlightBorderColor
                } else {
                    ui.theme.borderColor
                }
            ),
            contentAlignment = Alignment.TopStart
        ) {
            PostContent(ui, highlighted)
            if (!ui.isAnonymous) {
                // The flag is remembered at this position inside the if. If isAnonymous becomes
                // true, the flag leaves composition, and the menu starts closed again if the post
                // later stops being anonymous.
                var isExpanded by remember { mutableStateOf(false) }
                contextMenu(
                    ui = ui,
                    isExpanded = isExpanded,
                    expand = { isExpanded = true },
                    collapse = { isExpanded = false },
                    dismiss = modifierDropDownDismiss,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .size(AppDimens.menuButtonSize),
                    onLike = onLike,
                    onComment = onComment,
                )
            }
        }
        if (ui.isPinned) {
            // The label clears its own semantics because PostContent already puts the pinned
            // description first in the spoken text; keeping both would read the pinned state
            // twice.
            val pinnedStr = stringResource(Strings.pinned_label)
            Text(
                text = pinnedStr,
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .clip(RoundedCornerShape(AppDimens.cornerRadius))
                    .background(ui.theme.textColor)
                    .wrapContentHeight(Alignment.CenterVertically)
                    .padding(horizontal = AppDimens.standardPadding, vertical = AppDimens.verticalPadding)
                    .clearAndSetSemantics {},
                color = ThemeColors.labelColor,
                fontSize = AppDimens.captionSize,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * The post's menu: ContextMenu opened by the menu button; closing it collapses it and tells the
 * caller. Editing the audience opens the audience screen for this question. ContextMenu has no
 * like or comment entries, so onLike and onComment are not offered there.
 */
@Composable
private fun contextMenu(
    ui: CommunityUi,
    isExpanded: Boolean,
    expand: () -> Unit,
    collapse: () -> Unit,
    dismiss: () -> Unit,
    modifier: Modifier = Modifier,
    onLike: (() -> Unit)? = null,
    onComment: (() -> Unit)? = null,
) {
    // The context is captured during composition because the edit-audience lambda runs later, from
    // a click, where LocalContext cannot be read.
    val context = LocalContext.current
    // The fragment is built from ui.id() only when the edit-audience entry fires, not when the
    // menu is composed.
    ContextMenu(
        model = ui,
        expanded = isExpanded,
        onClick = expand,
        onDismiss = {
            collapse()
            dismiss()
        },
        onEditAudience = {
            BaseFragmentHolderActivity.launchWithArguments(
                context,
                "CommunityAudienceFragment",
                CommunityAudienceFragment.newInstance(ui.id())
            )
        },
        modifier = modifier,
    )
}

@Composable
private fun IconAndName(ui: CommunityUi) {
    Row(
        modifier = Modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // The icon sits in a fixed 50.dp circle outlined in the theme's border colour, the same
        // colour used to tint the icon.
        Box(
            modifier = Modifier
                .size(50.dp)
                .border(
                    border = BorderStroke(2.dp, ui.theme.borderColor),
                    shape = CircleShape,
                ),
            contentAlignment = Alignment.TopStart
        ) {
            val icon = if (ui.isAnonymous) {
                Drawables.ic_anonymous
            } else {
                ui.theme.iconRes
            }
            // Padding choice, traced: an anonymous post gets AppDimens.iconPadding whatever its
            // theme icon is; a named post gets iconPadding only when its theme icon is
            // ic_padded_theme, and smallIconPadding otherwise.
            val isThemeIcon = ui.theme.iconRes == Drawables.ic_padded_theme
            val iconPadding = if (ui.isAnonymous || isThemeIcon) {
                AppDimens.iconPadding
            } else {
                AppDimens.smallIconPadding
            }
            // The icon carries no description because PostContent clears this subtree's semantics
            // and speaks the name itself.
            Icon(
                painter = painterResource(icon),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(iconPadding),
                tint = ui.theme.borderColor,
            )
        }
        Column(
            modifier = Modifier
                .padding(start = AppDimens.topSpacing),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // This name choice is repeated at the nameText step inside PostContent's semantics
            // block; the two must change together or the spoken name will differ from the shown
            // one.
            val name = if (ui.isAnonymous) {
                stringResource(Strings.anonymous_name)
            } else {
                ui.displayName
            }
            Text(
                text = name,
                color = ui.theme.textColor,
                fontSize = AppDimens.captionSize
            )
            // The featured label sits under the name, and its string is also appended to the
            // spoken description.
            if (ui.isFeatured) {
                Text(
                    text = stringResource(Strings.featured_label),
                    color = ThemeColors.secondaryTextColor,
                    fontSize = AppDimens.captionSize
                )
            }
        }
    }
}

@Composable
private fun PostContent(ui: CommunityUi, highlighted: Boolean) {
    // Resources are taken here because the semantics lambda runs outside composition, where
    // stringResource cannot be called; that block reads the same strings through getString
    // instead.
    val resources = LocalContext.current.resources
    // An empty group name stays empty rather than being formatted, so the isNotEmpty checks below
    // can drop the group from the description and from a highlighted header.
    val groupName = if (ui.groupName.isEmpty()) {
        ""
    } else {
        stringResource(Strings.group_name_format, ui.groupName)
    }
    // An empty title falls back to the default string, and the fallback is used in both the title
    // row and the spoken description.
    val title = ui.title.ifEmpty {
        stringResource(Strings.default_title)
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = AppDimens.smallPadding,
                top = if (highlighted) AppDimens.mediumPadding else AppDimens.smallPadding,
                end = AppDimens.standardPadding,
                bottom = if (highlighted) AppDimens.largePadding else AppDimens.standardPadding
            )
            // The whole post is read out as a single accessibility description
            .clearAndSetSemantics {
                // Spoken order is pinned, group, name, featured, body, then the formatted title,
                // joined with ", ". For example, a pinned, named, unfeatured post with no group
                // reads as: pinned description, display name, body, title text.
                val contentDescription = mutableListOf<String>()
                if (ui.isPinned) {
                    contentDescription += resources.getString(Strings.pinned_description)
                }
                if (groupName.isNotEmpty()) {
                    contentDescription += groupName
                }
                val nameText = if (ui.isAnonymous) {
                    resources.getString(Strings.anonymous_name)
                } else {
                    ui.displayName
                }
                contentDescription += nameText
                if (ui.isFeatured) {
                    contentDescription += resources.getString(Strings.featured_label)
                }
                contentDescription += ui.body
                // String.format uses the device's default locale to fill the title into the
                // description format string.
                contentDescription += String.format(resources.getString(Strings.title_description_format), title)
                this.contentDescription = contentDescription.joinToString(", ")
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // A post that is not highlighted shows the group line unless isHeaderHidden is set, and
        // keeps the line with its bottom padding even when the name is empty. A highlighted post
        // ignores isHeaderHidden and shows the line only when a group name exists.
        if (!highlighted && !ui.isHeaderHidden
            || highlighted && groupName.isNotEmpty()
        ) {
            Text(
                text = groupName,
                modifier = Modifier.padding(
                    bottom = if (highlighted) {
                        AppDimens.standardPadding
                    } else {
                        AppDimens.iconPadding
                    }
                ),
                color = ThemeColors.secondaryTextColor,
                fontSize = AppDimens.captionSize
            )
        }
        IconAndName(ui)
        // The minimum width is AppDimens.largeSize when highlighted and 40.dp otherwise, so a very
        // short body still has that much width.
        Text(
            text = ui.body,
            modifier = Modifier
                .padding(
                    top = AppDimens.standardPadding,
                    bottom = if (highlighted) {
                        AppDimens.largePadding
                    } else {
                        AppDimens.standardPadding
                    }
                )
                .defaultMinSize(minWidth = if (highlighted) AppDimens.largeSize else 40.dp),
            style = BrandedThemeAccessor.typography.bodyBase.default
        )
        // The title row's icon is decorative and takes the theme's border colour, while the title
        // text takes the theme's text colour.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Icon(
                painter = painterResource(Drawables.ic_post_title),
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = ui.theme.borderColor
            )
            Text(
                text = title,
                modifier = Modifier.padding(start = AppDimens.iconPadding),
                color = ui.theme.textColor,
                fontSize = AppDimens.captionSize
            )
        }
    }
}
