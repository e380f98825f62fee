package ui.settings.common

import android.app.Activity
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.branding.theme.views.Avatar
import com.dordevan.branding.theme.views.HorizontalSwitch

/*
 * The settings rows under the names the screens call them by (settingsItem, settingsItemGroup,
 * dataSaved, ...). Each screen names the row's parts its own way (name/title/label for the label,
 * value/summary/subtitle/itemTrailingText for the text under or beside it, and so on), so every
 * name is accepted here; all of them draw the rows in SettingsViews.kt.
 */

@Composable
fun settingsItem(
    name: String? = null,
    title: String? = null,
    label: String? = null,
    value: String? = null,
    summary: String? = null,
    subtitle: String? = null,
    itemTrailingText: String? = null,
    contentDescription: String? = null,
    accessibilityValue: String? = null,
    onClick: (() -> Unit)? = null,
    onClickListener: (() -> Unit)? = null,
    onItemClicked: (() -> Unit)? = null,
    content: (@Composable () -> Unit)? = null,
    itemContent: (@Composable () -> Unit)? = null,
    image: String? = null,
    rightDrawableUrl: String? = null,
    defaultImage: Int = 0,
    leftDrawableRes: Int = 0,
    avatarCacheKey: String? = null,
    leftDrawableCacheKey: String? = null,
    showDivider: Boolean = true,
    displayDivider: Boolean = showDivider,
    modifier: Modifier = Modifier,
) {
    val text = value ?: summary ?: subtitle ?: itemTrailingText ?: ""
    val imageUrl = image ?: rightDrawableUrl
    // A row with an image shows it as an avatar after the texts, in place of other trailing content;
    // SettingsItem shows trailing content in place of the subtitle, so the text comes first here.
    val trailing: (@Composable () -> Unit)? = if (imageUrl != null) {
        {
            if (text.isNotEmpty()) Text(text, color = ThemeColors.textSecondary())
            Avatar(
                avatarUrl = imageUrl,
                placeholderRes = if (defaultImage != 0) defaultImage else leftDrawableRes,
                avatarSize = AppDimens.avatarSize(),
                cacheKey = avatarCacheKey ?: leftDrawableCacheKey
            )
        }
    } else {
        content ?: itemContent
    }
    SettingsItem(
        label = name ?: title ?: label ?: "",
        modifier = modifier,
        onClick = onClick ?: onClickListener ?: onItemClicked,
        subtitle = text,
        subtitleDescription = contentDescription ?: accessibilityValue ?: text,
        trailing = trailing,
        showDivider = showDivider && displayDivider,
    )
}

@Composable
fun settingsItemGroup(
    vararg items: @Composable () -> Unit,
    onClick: (() -> Unit)? = null,
    onItemGroupClicked: (() -> Unit)? = null,
    showDivider: Boolean = true,
    modifier: Modifier = Modifier,
) {
    SettingsItemGroup(
        items = items,
        onClick = onClick ?: onItemGroupClicked ?: {},
        modifier = modifier,
        showDivider = showDivider,
    )
}

/** A settings row with a switch at its end. */
@Composable
fun settingsItemSwitch(
    label: String,
    checked: Boolean,
    onSwitchedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    HorizontalSwitch(
        checked = checked,
        onCheckChanged = onSwitchedChange,
        modifier = modifier,
        label = label,
    )
}

@Composable
fun settingsColoredItem(
    label: String? = null,
    leadingContent: (@Composable () -> Unit)? = null,
    onClick: (() -> Unit)? = null,
    title: String? = null,
    icon: (@Composable () -> Unit)? = null,
    onSettingsItemClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
) {
    SettingsColoredItem(
        label = label ?: title ?: "",
        leadingContent = leadingContent ?: icon ?: {},
        onClick = onClick ?: onSettingsItemClick ?: {},
        modifier = modifier,
    )
}

@Composable
fun privacySettingsButton(analyticsEvent: String, modifier: Modifier = Modifier) =
    PrivacySettingsButton(analyticsEvent, modifier)

@Composable
fun settingsPrivacyPolicy(analyticsEvent: String, modifier: Modifier = Modifier) =
    SettingsPrivacyPolicy(analyticsEvent, modifier)

/** After a save: finishes the screen on success, or shows contentOnError again on failure. */
@Composable
fun dataSaved(success: Boolean, activity: Activity, contentOnError: @Composable () -> Unit) =
    DataSaved(success, activity, contentOnError)

@Composable
fun emailVerificationBanner(showEmailIdentityVerification: () -> Unit, modifier: Modifier = Modifier) =
    EmailVerificationBanner(onClick = showEmailIdentityVerification, modifier = modifier)
