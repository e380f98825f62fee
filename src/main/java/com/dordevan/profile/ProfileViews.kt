/*
 * Builds the Compose pieces of a profile screen: a health-conditions settings row, a one-time
 * snackbar for a failed avatar upload, the avatar header and a settings and privacy footer. Each
 * function takes its state from the caller and reports user actions back through lambdas or the
 * passed MediaActionsPicker. ProfilePicture decides from the avatar URL alone whether a
 * placeholder is showing, and that flag drives the image, the label, the accessibility text and
 * the click action together. AvatarUploadErrorDialog calls back after showing its snackbar so the
 * caller can clear the error state that put it on screen.
 */
package com.dordevan.profile

import app.resources.DrawableResources
import app.resources.StringResources
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.BrandedThemeAccessor
import com.dordevan.branding.theme.views.Avatar
import com.dordevan.branding.theme.views.LinearProgressIndicator
import phrase.PhraseBuilder
import analytics.Analytics
import androidx.compose.ui.res.stringResource
import ui.settings.common.privacySettingsButton
import ui.settings.common.settingsColoredItem
import ui.settings.common.settingsItem
import ui.settings.common.settingsPrivacyPolicy
import media.MediaActionsPicker
import snackbar.SnackbarUtils

@Composable
fun HealthConditions(
    conditionsCount: Int,
    label: String,
    onClick: () -> Unit
) {
    val context = LocalContext.current
    // A zero count shows the healthConditionsNone text instead of "0"; any other count, such as 3,
    // is shown as "3".
    val count = if (conditionsCount == 0) {
        stringResource(StringResources.healthConditionsNone)
    } else {
        conditionsCount.toString()
    }
    // The chosen text fills the "item" slot of the healthConditionsCount phrase, and the formatted
    // result becomes the row's value.
    val conditionsCountString = PhraseBuilder.from(context, StringResources.healthConditionsCount)
        .put("item", count)
        .format().toString()
    settingsItem(
        label = label,
        value = conditionsCountString,
        onClickListener = onClick
    )
}

@Composable
fun AvatarUploadErrorDialog(resetDialogState: () -> Unit) {
    val view = LocalView.current
    // The snackbar is shown inside an effect, so it appears once when this function enters
    // composition and not on each recomposition.
    LaunchedEffect(Unit) {
        // The snackbar is tied to the current view so it can find a host to show in.
        val snackbar = SnackbarUtils.make(view, StringResources.avatarUploadError, -1)
        snackbar.show()
        // Since the effect is keyed on Unit, the snackbar can only appear again after this
        // function leaves composition and re-enters it, which this callback lets the caller bring
        // about.
        resetDialogState()
    }
}

@Composable
fun ProfilePicture(
    avatarUrl: String,
    mediaActionsPicker: MediaActionsPicker,
    uploadStatus: Boolean,
    modifier: Modifier = Modifier,
    isAvatarClickable: Boolean = true,
    cacheAvatar: String = "cacheAvatar",
) {
    // True while the user still has one of the placeholder avatars
    val avatarState = remember(avatarUrl) {
        mutableStateOf(
            avatarUrl.isEmpty() ||
                    avatarUrl.endsWith("/user.png") ||
                    avatarUrl.endsWith("/child.png")
        )
    }
    Column(
        modifier
            .fillMaxWidth()
            .background(BrandedThemeAccessor.colors.background)
            .padding(top = AppDimens.headerTopPadding()),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The labels are read here because stringResource is composable and cannot be called
        // inside the semantics block below.
        val addPhotoLabel = stringResource(StringResources.addPhoto)
        val editPhotoLabel = stringResource(StringResources.editPhoto)
        val profilePictureDescription = stringResource(StringResources.profilePicture)
        // A clickable avatar is announced as "add" or "edit" to match the visible label; a
        // non-clickable one gets the plain profile picture description.
        var avatarModifier: Modifier = Modifier.semantics {
            this.contentDescription = if (isAvatarClickable) {
                if (avatarState.value) addPhotoLabel else editPhotoLabel
            } else {
                profilePictureDescription
            }
        }
        if (isAvatarClickable) {
            // The click handler and button role are only added when isAvatarClickable is true.
            // Each click also logs the same analytics event, whichever action it takes.
            avatarModifier = avatarModifier.clickable(
                role = Role.Button,
                onClick = {
                    if (avatarState.value) {
                        // With a placeholder there is nothing to edit, so the photo picker opens
                        // directly; a real avatar gets the actions menu instead.
                        mediaActionsPicker.pickPhoto()
                    } else {
                        mediaActionsPicker.showPhotoActions(11)
                    }
                    Analytics.logEvent(
                        "ProfileItemSelected",
                        "selection",
                        "Add/Edit photo"
                    )
                }
            )
        }
        // Semantics and click sit on this inner column, so the avatar and its label form one touch
        // and accessibility target.
        Column(
            modifier = avatarModifier
                .padding(AppDimens.avatarPadding()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // For a placeholder the URL is blanked and no cache key is passed, so Avatar falls
            // back to defaultAvatar; a real avatar is loaded with the cacheAvatar key.
            Avatar(
                avatarUrl = if (avatarState.value) "" else avatarUrl,
                placeholderRes = DrawableResources.defaultAvatar,
                avatarSize = AppDimens.avatarSize(),
                cacheKey = if (avatarState.value) null else cacheAvatar
            )
            if (isAvatarClickable) {
                // The label animates when the placeholder flag flips. Its own semantics are
                // cleared because the parent already carries the same text, so it is not read
                // twice.
                AnimatedContent(
                    targetState = if (avatarState.value) addPhotoLabel else editPhotoLabel,
                    label = "AnimateAvatarLabel"
                ) { targetState ->
                    Text(
                        text = targetState,
                        style = MaterialTheme.typography.labelSmall,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                        modifier = Modifier.clearAndSetSemantics {},
                    )
                }
            }
        }
        // While an upload runs a progress bar shows under the avatar; otherwise a Spacer of the
        // placeholder width is used.
        if (uploadStatus) {
            LinearProgressIndicator(
                modifier = Modifier.padding(top = AppDimens.avatarPadding())
            )
        } else {
            Spacer(modifier = Modifier.width(AppDimens.progressPlaceholderWidth()))
        }
    }
}

@Composable
fun ProfileFooter(
    onSettingsClick: () -> Unit,
    shouldReplaceSystemWithCustomPrivacySettings: Boolean,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier) {
        // The icon has no content description because the title already names the row.
        settingsColoredItem(
            title = stringResource(StringResources.settingsTitle),
            icon = {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ExitToApp,
                    contentDescription = null
                )
            },
            onSettingsItemClick = onSettingsClick
        )
        // The privacy policy row is always shown, but the custom privacy settings button only
        // appears when the flag is true. Both pass the same event name that the avatar click logs.
        settingsPrivacyPolicy("ProfileItemSelected")
        if (shouldReplaceSystemWithCustomPrivacySettings) {
            privacySettingsButton("ProfileItemSelected")
        }
    }
}
