/*
 * Shows the profile of one person who follows a child, and lets an admin remove that person. The
 * removal result is then passed back to the calling activity. The fragment watches two view model
 * flows: uiState picks between loading, an error with an optional retry, the profile content, or a
 * success that finishes the activity, while dialogState decides whether the removal confirmation
 * dialog is shown. The remove button asks the view model to open the dialog, and the dialog's
 * buttons start one of the two removal actions. The subscriber arrives in arguments built by
 * createArguments, and onViewCreated uses that subscriber's name as the activity title.
 */
package com.britezo.parenting.ui.fragments.profile.childadminprofile

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.fragment.app.viewModels
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.branding.theme.views.AlertDialog
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.Avatar as avatar
import com.dordevan.branding.theme.views.Divider as divider
import com.dordevan.branding.theme.views.ProgressIndicator as progressIndicator
import com.britezo.ovia.viewmodel.ChildProfileDialogState
import com.britezo.ovia.viewmodel.UiState
import com.britezo.parenting.R
import com.britezo.parenting.services.network.model.ChildSubscriber
import dagger.hilt.android.AndroidEntryPoint
import database.ParentingDatabase
import errordialog.createErrorMessage
import app.torrera.ErrorScreen
import ui.settings.common.settingsItem

@AndroidEntryPoint
class ChildAdminProfileFragment : HiltChildAdminProfileFragment() {

    /**
     * Scoped to this fragment; the screen, the button and the dialog all act on this single
     * instance, so the dialog and the screen share its state.
     */
    private val viewModel: ChildAdminProfileViewModel by viewModels()

    @Composable
    override fun ComposableContent() {
        ChildAdminProfileScreen()
        // The dialog reads its own flow, separate from uiState, so it can appear on top of
        // whichever screen state is showing.
        Dialogs()
    }

    @Composable
    private fun ChildAdminProfileScreen() {
        val uiState by viewModel.uiState.collectAsState()
        when (val state = uiState) {
            UiState.Loading -> progressIndicator()
            is UiState.Error -> ErrorScreen(
                createErrorMessage(LocalContext.current),
                onRetryClick =
                    when (state.type as? ChildAdminProfileErrorEvent) {
                        // Retry is offered only for failures of the two removal actions, and it
                        // repeats the action that failed; any other error, including one that the
                        // safe cast turns into null, gets a null callback.
                        ChildAdminProfileErrorEvent.RemoveAdminAccessError.INSTANCE ->
                            viewModel::removeAdminAccess
                        ChildAdminProfileErrorEvent.RemoveCompletelyError.INSTANCE -> viewModel::removeCompletely
                        else -> null
                    }
            )
            is UiState.ShowContent -> {
                // A plain cast, so a ShowContent carrying anything other than a
                // ChildAdminProfileState throws ClassCastException here.
                when (val type = state.type as ChildAdminProfileState) {
                    is ChildAdminProfileState.LoadingComplete -> Content(type.model)
                    is ChildAdminProfileState.RemoveSubscriberSuccess -> {
                        // The result carries the removed subscriber and a flag telling whether it
                        // was removed completely or only lost admin access, under the keys
                        // "childSubscriber" and "removedCompletely".
                        val resultIntent = Intent()
                        resultIntent.putExtra("childSubscriber", type.subscriber)
                        resultIntent.putExtra("removedCompletely", type.removedCompletely)
                        // With no attached activity, both calls are skipped and no result is
                        // delivered.
                        activity?.setResult(Activity.RESULT_OK, resultIntent)
                        activity?.finish()
                    }
                }
            }
        }
    }

    @Composable
    private fun Content(model: ChildAdminProfileModel) {
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            SubscriberAvatar(model.subscriber.image, model.subscriber.email)
            settingsItem(title = stringResource(R.string.name), subtitle = model.subscriber.name)
            settingsItem(title = stringResource(R.string.email), subtitle = model.subscriber.email)
            // The stored relationship value is turned into display text by the database helper,
            // using the fragment's resources.
            val relationshipText = ParentingDatabase.getRelationshipLabel(
                model.subscriber.relationship,
                resources
            )
            settingsItem(title = stringResource(R.string.relationship), subtitle = relationshipText)
            // Shown only when the viewer is an admin and is not looking at their own profile, so
            // nobody can remove themselves here.
            if (model.isAdmin && !model.isCurrentUser) {
                PrimaryButton(
                    text = stringResource(
                        if (model.subscriber.isAdmin) {
                            // The label follows the subscriber's role: admins get the remove-admin
                            // text, plain followers the remove-follower text.
                            R.string.remove_admin
                        } else {
                            R.string.remove_follower
                        }
                    ),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(AppDimens.screenPadding()),
                    onClick = { viewModel.showAdminStatus() }
                )
            }
        }
    }

    @Composable
    private fun ColumnScope.SubscriberAvatar(image: String, email: String) {
        // An empty or generic "/user.png" image shows the placeholder instead
        val useDefault = image.isEmpty() || image.endsWith("/user.png")
        // The cache key includes the email, so each subscriber's avatar is cached under its own
        // entry and the images don't overwrite each other.
        avatar(
            avatarUrl = if (useDefault) "" else image,
            placeholderRes = R.drawable.ic_default_avatar_adult_blueberry,
            avatarSize = AppDimens.avatarSize(),
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(vertical = AppDimens.screenPadding())
                .semantics(mergeDescendants = false) {
                    // The fragment's getString is used, so this text comes from the fragment's
                    // context rather than LocalContext.
                    contentDescription = getString(R.string.profile_picture_content_desc)
                },
            cacheKey = "cacheChildFollowerAvatar-$email"
        )
        divider(
            modifier = Modifier.fillMaxWidth(),
            color = ThemeColors.dividerColor()
        )
    }

    @Composable
    private fun Dialogs() {
        val dialogState = viewModel.dialogState.collectAsState().value
        // Any dialog state other than Event draws nothing, which is how a dismissed dialog
        // disappears.
        if (dialogState is ChildProfileDialogState.Event) {
            val dialog = dialogState.dialog as ChildAdminProfileEvent
            when (dialog) {
                is ChildAdminProfileEvent.RemoveSubscriber -> {
                    val title = stringResource(
                        if (dialog.subscriberIsAdmin) {
                            R.string.remove_admin_access_or_completely
                        } else {
                            R.string.remove_follower_completely
                        }
                    )
                    // Only an admin subscriber gets the middle choice of removing just admin
                    // access; for a plain follower the neutral text is null, leaving only cancel
                    // and remove completely.
                    val removeAdminAccessText = if (dialog.subscriberIsAdmin) {
                        stringResource(R.string.remove_admin_access)
                    } else {
                        null
                    }
                    AlertDialog(
                        title = title,
                        text = stringResource(R.string.are_you_sure),
                        dismissText = stringResource(R.string.cancel),
                        confirmText = stringResource(R.string.remove_completely),
                        neutralText = removeAdminAccessText,
                        onConfirm = { viewModel.removeCompletely() },
                        onNeutral = { viewModel.removeAdminAccess() },
                        onDismiss = { viewModel.dismissDialog() },
                        verticalButtons = true
                    )
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        activity?.apply {
            // On API 33 and up, the typed getParcelable is used; older versions fall back to the
            // untyped call plus a safe cast, so a wrong type yields null either way.
            val subscriber: ChildSubscriber? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arguments?.getParcelable("childSubscriber", ChildSubscriber::class.java)
            } else {
                arguments?.getParcelable<Parcelable>("childSubscriber") as? ChildSubscriber
            }
            // A missing or unreadable subscriber leaves the title empty instead of failing.
            title = subscriber?.name ?: ""
        }
    }

    override fun getScreenName(): String = "ChildAdminProfileFragment"

    companion object {

        /**
         * The keys written here must match the ones onViewCreated reads; childId and userIsAdmin
         * go into the same bundle alongside the subscriber.
         */
        fun createArguments(
            childId: Int,
            subscriber: ChildSubscriber,
            userIsAdmin: Boolean
        ) = Bundle().apply {
            putInt("childId", childId)
            putParcelable("childSubscriber", subscriber)
            putBoolean("userIsAdmin", userIsAdmin)
        }
    }
}
