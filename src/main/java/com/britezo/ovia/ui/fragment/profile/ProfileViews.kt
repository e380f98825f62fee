/*
 * Compose building blocks for a profile screen: an avatar header that lets the user add or change
 * a photo, a footer of settings rows, a one-shot upload error notice and a health-conditions row.
 * ProfilePicture works out once per avatar URL whether the avatar is a default image, and that
 * choice drives its accessibility text, tap action, caption and image URL. The footer and the
 * photo tap share the tag "ProfileItemSelected", which the photo tap also sends as its analytics
 * event name.
 */
package com.britezo.ovia.ui.fragment.profile

import analytics.AnalyticsTracker
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import com.dordevan.branding.theme.AppTheme
import com.dordevan.branding.theme.AppDimens.avatarSize
import com.dordevan.branding.theme.progressIndicatorSize
import com.dordevan.branding.theme.AppDimens.spacingLarge
import com.dordevan.branding.theme.AppDimens.spacingMedium
import com.dordevan.branding.theme.views.LoadingIndicator
import com.dordevan.branding.theme.views.RemoteImage
import com.britezo.ovia.ui.fragment.settings.common.CommonSettingsItems
import com.britezo.ovia.ui.fragment.settings.common.PrivacySettingsItems
import com.britezo.ovia.ui.fragment.settings.common.SettingsDescriptionItem
import com.britezo.ovia.ui.fragment.settings.common.SettingsIconItem
import com.squareup.phrase.Phrase
import media.MediaActionsPicker
import resources.Drawables
import resources.Strings
import snackbar.SnackbarUtils as SnackbarHelper

/**
 * Builds the settings section under the profile: a Settings row wired to the caller's callback,
 * the shared settings rows, and the privacy rows only when showPrivacySettings is true.
 */
@Composable
fun ProfileFooter(
    onSettingsClick: () -> Unit,
    showPrivacySettings: Boolean,
    modifier: Modifier = Modifier
) {
    Column(modifier = modifier) {
        SettingsIconItem(
            settingsItemLabel = stringResource(Strings.settings),
            settingsItemIcon = { Icon(Icons.Outlined.Settings, contentDescription = null) },
            settingsItemClick = onSettingsClick
        )

        // The tag passed here matches the event name ProfilePicture sends to AnalyticsTracker.
        CommonSettingsItems(screenTag = "ProfileItemSelected")

        if (showPrivacySettings) {
            PrivacySettingsItems(screenTag = "ProfileItemSelected")
        }
    }
}

/**
 * Shows the avatar and, when canEdit is true, makes it a button that opens the add or edit photo
 * actions; updateInProgress swaps the empty space below it for a loading indicator.
 */
@Composable
fun ProfilePicture(
    avatarUrl: String,
    mediaActionsPicker: MediaActionsPicker,
    updateInProgress: Boolean,
    modifier: Modifier = Modifier,
    canEdit: Boolean = true,
    cacheKey: String = "cacheAvatar"
) {
    // Keyed on avatarUrl, so the check reruns only when the URL changes. For example, an empty URL
    // or one containing "/child.png" counts as default, while any other URL does not.
    val isDefaultImage by remember(avatarUrl) {
        mutableStateOf(
            avatarUrl.isEmpty() ||
                avatarUrl.contains("/user.png") ||
                avatarUrl.contains("/child.png")
        )
    }

    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier =
            modifier
                .fillMaxWidth()
                .background(AppTheme.colors.background)
                .padding(top = spacingLarge)
    ) {
        val addPhoto = stringResource(Strings.addPhoto)
        val editPhoto = stringResource(Strings.editPhoto)
        val profilePictureContentDesc = stringResource(Strings.profilePicture)
        Column(
            modifier =
                Modifier
                    .semantics {
                        // Gives three labels: the plain picture label when editing is off, "add
                        // photo" for a default image, and "edit photo" otherwise.
                        contentDescription =
                            if (!canEdit) profilePictureContentDesc else if (isDefaultImage) addPhoto else editPhoto
                    }
                    .let { modifier ->
                        if (canEdit) {
                            // The click and Button role are added only when canEdit is true, so
                            // read-only avatars are not focusable as buttons.
                            modifier.clickable(
                                role = Role.Button,
                                onClick = {
                                    if (isDefaultImage) {
                                        // A default image offers add actions, a custom one offers
                                        // edit actions; both paths then log the same "Add/Edit
                                        // photo" event.
                                        mediaActionsPicker.showAddPhotoActions()
                                    } else {
                                        mediaActionsPicker.showEditPhotoActions(11)
                                    }
                                    AnalyticsTracker.trackEvent(
                                        "ProfileItemSelected",
                                        "selection",
                                        "Add/Edit photo"
                                    )
                                }
                            )
                        } else {
                            modifier
                        }
                    }
                    .padding(spacingMedium),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Default images pass an empty URL rather than the placeholder-like avatar URL,
            // alongside defaultAvatar as the placeholder.
            RemoteImage(
                imageUrl = if (isDefaultImage) "" else avatarUrl,
                placeHolderImage = Drawables.defaultAvatar,
                imageSize = avatarSize,
                cacheKey = cacheKey
            )

            // The caption follows the same add or edit choice and animates when a new photo flips
            // it.
            if (canEdit) {
                AnimatedContent(
                    targetState = if (isDefaultImage) addPhoto else editPhoto,
                    label = "AnimateAvatarLabel"
                ) { text ->
                    Text(text = text)
                }
            }
        }

        if (updateInProgress) {
            val color = AppTheme.colors.background
            LoadingIndicator(
                Modifier.padding(top = spacingMedium),
                color
            )
        } else {
            // Takes up progressIndicatorSize of height in place of the indicator.
            Spacer(
                modifier = Modifier.height(progressIndicatorSize)
            )
        }
    }
}

/**
 * Shows the avatar upload error in a snackbar on the current view, then calls resetDialogState
 * straight away.
 */
@Composable
fun AvatarUploadErrorDialog(resetDialogState: () -> Unit) {
    val view = LocalView.current
    SnackbarHelper.make(view, Strings.avatarUploadError, -1).show()
    resetDialogState()
}

@Composable
fun HealthConditions(
    count: Int,
    label: String,
    onClick: () -> Unit
) {
    // Zero shows the "none selected" text; any other count shows the number itself, so 3 becomes
    // "3".
    val detailsText = if (count == 0) {
        stringResource(Strings.noneSelected)
    } else {
        count.toString()
    }
    // The chosen text fills the "item" key of the healthConditionsDescription pattern, and the
    // formatted result becomes the row's description.
    val descriptionText = Phrase.from(
        LocalContext.current,
        Strings.healthConditionsDescription
    )
    SettingsDescriptionItem(
        settingsItemLabel = label,
        onClick = onClick,
        description = descriptionText.put("item", detailsText).format().toString()
    )
}
