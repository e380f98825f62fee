/*
 * Composable building blocks for settings screens: tappable rows with a label, subtitle, avatar
 * and chevron, a switch row, a grouped row that shares one chevron, a paragraph of privacy and
 * terms links, an email-verification banner, and a handler for the result of a save. Spacing and
 * colours come from AppDimens and ThemeColors, and most rows end with a divider that the caller
 * can turn off with showDivider. Click handlers are passed in by the caller, except
 * PrivacySettingsButton, which launches a fragment and records analytics itself. SettingsItem is
 * the only caller of the private LabelAvatar.
 */
package ui.settings.common

import analytics.Analytics
import android.app.Activity
import android.os.Bundle
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.BrandedThemeAccessor
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.branding.theme.views.HorizontalSwitch
import com.dordevan.branding.theme.views.Avatar as avatar
import com.dordevan.branding.theme.views.Divider as divider
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.utils.PhraseLinkifierCompose
import app.resources.DrawableResources
import app.resources.StringRes
import resources.StringResources

/**
 * Full-width row that opens the privacy fragment through BaseFragmentHolderActivity with a
 * settings flag, then records the tap under the caller's analytics event name.
 */
@Composable
fun PrivacySettingsButton(analyticsEvent: String, modifier: Modifier = Modifier) {
    // The context is read during composition because LocalContext is a composition local and
    // cannot be read inside the non-composable click lambda below.
    val ctx = LocalContext.current
    // Modifier order matters here: the bottom padding comes before clickable, so it sits outside
    // the touch and ripple area, while the padding after clickable lies inside it.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(bottom = AppDimens.textVerticalPadding())
            .clickable(role = Role.Button) {
                val args = Bundle().apply { putBoolean("settings_mode", true) }
                BaseFragmentHolderActivity.launchFragment(ctx, "YourPrivacyFragment", args)
                // The analytics label is a fixed English string and does not follow the device
                // locale.
                Analytics.trackEvent(analyticsEvent, "selection", "Manage my privacy settings")
            }
            .padding(horizontal = AppDimens.contentStartPadding(), vertical = AppDimens.rowVerticalPadding()),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The image is decorative (null description), so screen readers announce only the text
        // beside it.
        Image(
            painter = painterResource(DrawableResources.privacySettings),
            contentDescription = null,
            modifier = Modifier.padding(end = AppDimens.itemSpacing()),
        )
        Text(text = stringResource(StringResources.managePrivacySettings), color = ThemeColors.textPrimary())
    }
}

/**
 * Row on the secondary background with caller-supplied leading content, a label and a trailing
 * chevron; the whole row is one button.
 */
@Composable
fun SettingsColoredItem(
    label: String,
    leadingContent: @Composable () -> Unit,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // clickable comes before background and padding, so the ripple and touch area cover the whole
    // padded row. clearAndSetSemantics then replaces the semantics of every child, including
    // leadingContent, with a single button node read as the label.
    Row(
        modifier = modifier
            .clickable { onClick() }
            .background(ThemeColors.secondaryBackground())
            .padding(start = AppDimens.contentStartPadding(), end = AppDimens.contentEndPadding())
            .clearAndSetSemantics {
                role = Role.Button
                contentDescription = label
            },
        verticalAlignment = Alignment.CenterVertically
    ) {
        leadingContent()
        // weight(1f) gives the label all the width left after the leading content and icon, so a
        // long label wraps instead of pushing the chevron off the end.
        Text(
            text = label,
            color = ThemeColors.textPrimary(),
            modifier = Modifier
                .padding(
                    start = AppDimens.contentEndPadding(),
                    top = AppDimens.textVerticalPadding(),
                    bottom = AppDimens.textVerticalPadding(),
                )
                .weight(1f),
        )
        Icon(
            painter = painterResource(DrawableResources.chevronRight),
            contentDescription = null,
            modifier = Modifier.size(AppDimens.contentEndPadding()),
            tint = ThemeColors.chevronTint(),
        )
    }
}

/**
 * General settings row. subtitleDescription defaults to the visible subtitle, so screen readers
 * read the same text unless the caller overrides it. An avatarColor of -1 tells LabelAvatar to use
 * the theme colour.
 */
@Composable
fun SettingsItem(
    label: String,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    subtitle: String = "",
    subtitleDescription: String = subtitle,
    trailing: (@Composable () -> Unit)? = null,
    showDivider: Boolean = true,
    avatarLabel: String? = null,
    avatarColor: Int = -1,
    avatarContentDescription: String? = null,
) {
    // The caller's modifier goes on the inner Row, not on this Column, so the divider below is not
    // affected by the caller's padding or click handling.
    Column(verticalArrangement = Arrangement.Top) {
        Row(
            modifier = modifier
                .let {
                    // Only a row with onClick becomes clickable and merges its children into one
                    // button node. Without onClick it stays plain and has no chevron (see the
                    // check near the end).
                    if (onClick != null) {
                        it.clickable { onClick() }.semantics(mergeDescendants = true) { role = Role.Button }
                    } else {
                        it
                    }
                }
                .padding(
                    start = if (avatarLabel != null) AppDimens.contentEndPadding() else AppDimens.contentStartPadding(),
                    end = AppDimens.contentEndPadding(),
                ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (avatarLabel != null) {
                Box(modifier = Modifier.padding(end = AppDimens.contentEndPadding()), contentAlignment = Alignment.Center) {
                    LabelAvatar(
                        avatarLabel,
                        avatarColor,
                        AppDimens.iconContainerSize(),
                        contentDescription = avatarContentDescription,
                    )
                }
            }
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = label,
                    modifier = Modifier.padding(vertical = AppDimens.textVerticalPadding()),
                    color = ThemeColors.textPrimary(),
                    fontWeight = FontWeight.Bold,
                )
                // Custom trailing content replaces the subtitle
                if (trailing != null) {
                    trailing()
                } else if (subtitle.isNotEmpty()) {
                    // Runs only when there is no trailing content and the subtitle is non-empty,
                    // so the default "" shows no subtitle line and subtitleDescription is not
                    // used.
                    Text(
                        text = subtitle,
                        color = ThemeColors.textSecondary(),
                        modifier = Modifier
                            .padding(bottom = AppDimens.textVerticalPadding())
                            .semantics { contentDescription = subtitleDescription },
                    )
                }
            }
            // The chevron appears exactly when the row is clickable, matching the condition above.
            if (onClick != null) {
                Icon(
                    painter = painterResource(DrawableResources.chevronRight),
                    contentDescription = null,
                    modifier = Modifier.size(AppDimens.contentEndPadding()),
                    tint = ThemeColors.chevronTint(),
                )
            }
        }
        if (showDivider) {
            divider(modifier = Modifier.fillMaxWidth(), color = ThemeColors.dividerColor())
        }
    }
}

/**
 * Stacks several composables in one clickable row with a single chevron column at the end. Because
 * items is a vararg, the parameters after it must be passed by name.
 */
@Composable
fun SettingsItemGroup(
    vararg items: @Composable () -> Unit,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    showDivider: Boolean = true,
) {
    Column {
        // IntrinsicSize.Max sizes the row to its tallest child's intrinsic height, so the chevron
        // box's fillMaxHeight matches the stacked items instead of stretching to the incoming
        // constraints. mergeDescendants makes the items one node before clickable adds the button
        // role.
        Row(
            modifier = modifier
                .height(IntrinsicSize.Max)
                .semantics(mergeDescendants = true) {}
                .clickable(role = Role.Button, onClick = onClick),
        ) {
            Column(modifier = Modifier.weight(1f)) {
                // Items are drawn top to bottom in argument order. An empty vararg leaves only the
                // chevron column.
                for (item in items) {
                    item()
                }
            }
            // Chevron box stretched to the full height of the grouped items
            Box(
                modifier = Modifier
                    .padding(start = AppDimens.rowVerticalPadding())
                    .width(AppDimens.iconContainerSize())
                    .fillMaxHeight()
                    .background(ThemeColors.secondaryBackground()),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    painter = painterResource(DrawableResources.chevronRight),
                    contentDescription = null,
                    modifier = Modifier.size(AppDimens.contentEndPadding()),
                    tint = ThemeColors.chevronTint(),
                )
            }
        }
        if (showDivider) {
            divider(modifier = Modifier.fillMaxWidth(), color = ThemeColors.dividerColor())
        }
    }
}

/**
 * Switch row built on HorizontalSwitch. The displayed state is the caller's checked value, and
 * changes are reported through onCheckChanged.
 */
@Composable
fun SettingsItemSwitch(
    label: String,
    checked: Boolean,
    onCheckChanged: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    showDivider: Boolean = true,
) {
    Column(modifier = modifier) {
        // weightedTextField and a bold title-size style give the label the row's remaining width.
        // The end padding is itemSpacing, not the contentEndPadding used by the other rows.
        HorizontalSwitch(
            checked = checked,
            onCheckChanged = onCheckChanged,
            modifier = Modifier.padding(start = AppDimens.contentStartPadding(), top = AppDimens.switchVerticalPadding(), end = AppDimens.itemSpacing(), bottom = AppDimens.switchVerticalPadding()),
            weightedTextField = true,
            label = label,
            textStyle = TextStyle(color = ThemeColors.textPrimary(), fontSize = AppDimens.titleTextSize(), fontWeight = FontWeight.Bold, fontFamily = AppTypography.fontFamily()),
        )
        if (showDivider) {
            divider(modifier = Modifier.fillMaxWidth(), color = ThemeColors.dividerColor())
        }
    }
}

/**
 * Paragraph built from the privacyPolicyPhrase resource, with two links registered under the keys
 * "privacy" and "terms". Each link carries its display text, a URL read from a string resource,
 * the shared link style and an analytics callback that fires when the link is opened.
 */
@Composable
fun SettingsPrivacyPolicy(analyticsEvent: String, modifier: Modifier = Modifier) {
    // The base text style is the regular caption, resized to the body text size.
    PhraseLinkifierCompose(
        StringResources.privacyPolicyPhrase,
        BrandedThemeAccessor.typography.caption().regular
            .copy(fontSize = AppDimens.bodyTextSize())
            .toSpanStyle(),
    ).addLink(
        "privacy",
        PhraseLinkifierCompose.ComposeLinkData(
            StringResources.privacyPolicy,
            stringResource(StringResources.privacyPolicyLink),
            style = AppTypography.linkStyle().toSpanStyle(),
            onLinkOpened = { Analytics.trackEvent(analyticsEvent, "selection", "Privacy Policy") },
        ),
    ).addLink(
        "terms",
        PhraseLinkifierCompose.ComposeLinkData(
            StringResources.termsOfUse,
            stringResource(StringResources.termsOfUseLink),
            style = AppTypography.linkStyle().toSpanStyle(),
            onLinkOpened = { Analytics.trackEvent(analyticsEvent, "selection", "Terms of Use") },
        ),
    ).LinkedClickableText(
        modifier.padding(
            start = AppDimens.contentStartPadding(),
            top = AppDimens.linkVerticalPadding(),
            end = AppDimens.contentEndPadding(),
            bottom = AppDimens.linkVerticalPadding(),
        ),
    )
}

/**
 * Reports the result of a save. On success it closes the activity and shows changesSaved. On
 * failure it composes contentOnError and shows saveFailed.
 */
@Composable
fun DataSaved(success: Boolean, activity: Activity, contentOnError: @Composable () -> Unit) {
    val msg = if (success) {
        StringResources.changesSaved
    } else {
        // contentOnError is part of this composition, so it is drawn on every recomposition while
        // success is false, not just once.
        contentOnError()
        StringResources.saveFailed
    }
    // Keyed on success, so the toast (and finish on success) runs once each time the value
    // changes, not on every recomposition. For example, a change from false to true shows a second
    // toast and closes the activity.
    LaunchedEffect(success) {
        if (success) activity.finish()
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
    }
}

/**
 * Card with a heading strip (icon and title) over a message and a Verify button. The opt-in is
 * required because FlowRow is an experimental layout API.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun EmailVerificationBanner(onClick: () -> Unit, modifier: Modifier = Modifier) {
    val colors = CardDefaults.cardColors(
        containerColor = ThemeColors.bannerBackground(),
    )

    Card(
        modifier = modifier.fillMaxWidth().padding(horizontal = AppDimens.itemSpacing(), vertical = AppDimens.contentEndPadding()),
        shape = RoundedCornerShape(AppDimens.cornerRadius()),
        colors = colors,
        elevation = CardDefaults.cardElevation(defaultElevation = AppDimens.cardElevation()),
    ) {
        Column {
            Row(
                modifier = Modifier.fillMaxWidth().background(ThemeColors.bannerHeaderBackground()).padding(horizontal = AppDimens.contentEndPadding(), vertical = AppDimens.itemSpacing()),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // size(width, height) here uses two different dimensions: textVerticalPadding for
                // the width and contentStartPadding for the height.
                Icon(painter = painterResource(DrawableResources.emailVerification), contentDescription = null, modifier = Modifier.size(AppDimens.textVerticalPadding(), AppDimens.contentStartPadding()), tint = ThemeColors.textPrimary())
                // Marked as a heading so screen-reader users can jump straight to the banner.
                Text(text = stringResource(StringResources.emailVerificationTitle), modifier = Modifier.padding(start = AppDimens.cardElevation()).semantics { heading() }, fontSize = AppDimens.bodyTextSize(), style = AppTypography.bannerTitleStyle())
            }
            // FlowRow lets the button drop to a new line when the message and button do not fit
            // side by side.
            FlowRow(modifier = Modifier.padding(horizontal = AppDimens.itemSpacing())) {
                Text(text = stringResource(StringResources.emailVerificationMessage), modifier = Modifier.align(Alignment.CenterVertically), style = BrandedThemeAccessor.typography.body().regular)
                Button(onClick = { onClick() }, modifier = Modifier.align(Alignment.CenterVertically)) {
                    Text(text = stringResource(StringRes.verify_button_text))
                }
            }
        }
    }
}

/**
 * A round avatar showing a short label (initials) on a colour given as an ARGB int; -1 means the
 * theme's icon background.
 */
@Composable
private fun LabelAvatar(label: String, color: Int, size: Dp, contentDescription: String? = null) {
    Box(
        modifier = Modifier
            .size(size)
            .background(if (color == -1) ThemeColors.iconBackground() else Color(color), CircleShape)
            .semantics { if (contentDescription != null) this.contentDescription = contentDescription },
        contentAlignment = Alignment.Center,
    ) {
        Text(text = label, color = ThemeColors.textPrimary(), fontWeight = FontWeight.Bold)
    }
}
