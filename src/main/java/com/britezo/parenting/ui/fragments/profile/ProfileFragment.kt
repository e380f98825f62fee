/*
 * Renders the user's profile screen in Compose from the view model's UI state: a spinner while
 * loading, an error screen with retry on failure, and a scrolling column of profile sections on
 * success. Child rows, the add-children button and the invite buttons each open another fragment
 * through BaseFragmentHolderActivity and then record a click label with trackClick. Dialog state
 * from the view model is drawn separately by Dialogs. While started, the fragment refreshes the
 * profile and listens for a local settings broadcast, refreshing again when its status extra
 * matches; the receiver is registered in onStart and removed in onStop, so the two must stay
 * paired.
 */
package com.britezo.parenting.ui.fragments.profile

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.fragment.app.viewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dordevan.branding.theme.AppDimens.bodyLineHeight
import com.dordevan.branding.theme.bodyTextColor
import com.dordevan.branding.theme.AppDimens.contentSpacing
import com.dordevan.branding.theme.AppDimens.sectionSpacing
import com.dordevan.branding.theme.titleTextColor
import com.dordevan.branding.theme.AppDimens.topSpacing
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.ProgressIndicator
import com.dordevan.branding.theme.views.SectionHeader
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.fragment.settings.common.SettingsRow
import com.britezo.ovia.ui.view.compose.ErrorScreen
import com.britezo.ovia.utils.error.ErrorUtils
import com.britezo.ovia.viewmodel.ChildProfileDialogState as DialogState
import com.britezo.ovia.viewmodel.HealthPlanUiState
import com.britezo.parenting.R
import com.britezo.parenting.services.network.update.ChildProfile
import com.britezo.parenting.ui.fragments.profile.childprofile.ChildProfileFragment
import com.britezo.parenting.ui.settings.InvitePersonFragment
import dates.Pregnancy
import java.time.LocalDate
import relations.RelationshipUtils

/**
 * Supplies the screen and dialog composables that ProfileBaseFragment asks for, backed by a
 * ProfileViewModel.
 */
class ProfileFragment : ProfileBaseFragment() {

    /**
     * viewModels() scopes the view model to this fragment, so its state outlives configuration
     * changes but not the fragment itself.
     */
    override val viewModel: ProfileViewModel by viewModels()

    @Composable
    override fun ProfileScreen() {
        // collectAsState recomposes on each new UI state; content is cast to ProfileContent and
        // only its Success case draws anything, while unlisted states draw nothing through the
        // else branch.
        when (val state = viewModel.uiState.collectAsState().value) {
            HealthPlanUiState.LoadingState -> ProgressIndicator()
            is HealthPlanUiState.ContentState -> {
                (state.content as ProfileContent).let { content ->
                    when (content) {
                        is ProfileContent.Success -> Content(content.data)
                    }
                }
            }

            is HealthPlanUiState.ErrorState -> ErrorScreen(
                ErrorUtils.createErrorModel(LocalContext.current),
                onPositiveClicked = { viewModel.retry() }
            )

            else -> {}
        }
    }

    @Composable
    private fun Content(model: ProfileData) {
        // rememberScrollState keeps the scroll position across recompositions of the column.
        Column(
            modifier = Modifier.verticalScroll(
                rememberScrollState()
            )
        ) {
            // Sections are emitted in this order top to bottom, so reordering these calls reorders
            // the screen.
            ProfileHeader(model)
            ProfileDetails(model)
            SectionHeader(text = stringResource(R.string.my_health))
            HealthSection(model)
            // parenting children and followed children
            Children(model.myChildren, model.followedChildren)

            AdditionalInfo(model)
            MoreSettings(model)

            // access management is shown only when the user has children of their own
            if (model.myChildren.isNotEmpty()) {
                // Account access
                AccountAccess()
            }

            BottomSection(model.bottomSection)
        }
    }

    @Composable
    private fun Children(myChildren: SnapshotStateList<ChildProfile>, followedChildren: SnapshotStateList<ChildProfile>) {
        SectionHeader(text = stringResource(R.string.my_children))
        // Own children use the default showDivider of true, so every row, the last included, gets
        // a divider.
        myChildren.forEach { myChild ->
            Child(myChild)
        }
        // The add-children button is drawn even when the user has no children yet.
        PrimaryButton(
            ctaText = stringResource(R.string.add_children),
            modifier = Modifier.fillMaxWidth().padding(sectionSpacing),
            onCtaClick = {
                BaseFragmentHolderActivity.launchFragment(context, "SettingsAddChildrenFragment")
                trackClick("Add children")
            }
        )

        // The followed-children header is skipped entirely when the list is empty.
        if (followedChildren.isNotEmpty()) {
            SectionHeader(text = stringResource(R.string.children_i_follow))
            // Every row but the last gets a divider; with three followed children, indexes 0 and 1
            // show one and index 2, equal to size - 1, does not.
            followedChildren.forEachIndexed { index, followedChild ->
                Child(followedChild, false, index != (followedChildren.size - 1))
            }
        }
    }

    @Composable
    private fun AccountAccess() {
        Column {
            SectionHeader(text = stringResource(R.string.account_access))
            // The inviteType number is passed through to InvitePersonFragment, and Invite also
            // uses it to pick the tracking label.
            Invite(stringResource(R.string.friends_family_access), stringResource(R.string.friends_family_access_message), stringResource(R.string.invite_friends_family), 2)
            Invite(stringResource(R.string.admin_access), stringResource(R.string.admin_access_message), stringResource(R.string.invite_admin), 1)

            Spacer(modifier = Modifier.size(sectionSpacing))
        }
    }

    @Composable
    private fun Invite(title: String, message: String, buttonText: String, inviteType: Int) {
        // Horizontal padding here insets the title, message and button together.
        Column(
            modifier = Modifier.padding(
                horizontal = contentSpacing,
                vertical = 0.dp
            )
        ) {
            Text(
                text = title,
                modifier = Modifier.padding(
                    top = topSpacing,
                    bottom = contentSpacing
                ),
                color = titleTextColor,
                fontWeight = FontWeight.Bold
            )

            Text(
                text = message,
                color = bodyTextColor,
                lineHeight = bodyLineHeight
            )

            // The button's own start and end padding adds to the column's horizontal padding, so
            // it sits inset by contentSpacing twice on each side; on click, type 2 is tracked as
            // the friends-and-family invite and any other value as the admin invite.
            PrimaryButton(
                ctaText = buttonText,
                modifier = Modifier.fillMaxWidth().padding(
                    start = contentSpacing,
                    top = sectionSpacing,
                    end = contentSpacing
                ),
                onCtaClick = {
                    BaseFragmentHolderActivity.launchFragmentWithArgs(
                        context,
                        "InvitePersonFragment",
                        InvitePersonFragment.newInstance(inviteType)
                    )
                    trackClick(
                        if (inviteType == 2) "Invite friends & family" else "Invite an admin"
                    )
                }
            )
        }
    }

    @Composable
    private fun Child(
        child: ChildProfile,
        isMyChild: Boolean = true,
        showDivider: Boolean = true
    ) {
        // For own children, formatAge builds a short age text; the %1.1s conversions cut each
        // string argument to its first character. Followed children show their name instead.
        val ageString = when {
            isMyChild -> {
                Pregnancy.formatAge(
                    resources,
                    child.birthday,
                    LocalDate.now(),
                    "%d%1.1s %d%1.1s",
                    true
                )
            }

            else -> {
                child.name
            }
        }
        // The same call with "%d %s %d %s" keeps the string arguments whole, giving a longer form
        // passed as fullSubTitle.
        val fullAgeString = when {
            isMyChild -> {
                Pregnancy.formatAge(
                    resources,
                    child.birthday,
                    LocalDate.now(),
                    "%d %s %d %s",
                    true
                )
            }

            else -> {
                child.name
            }
        }
        // The title is the child's name for own children and a relationship label for followed
        // ones; the !! operators throw a NullPointerException if that title or either age string
        // is null. The avatar cache key is built from avatarKey, so a new key loads a fresh image.
        SettingsRow(
            title = (if (isMyChild) child.name else RelationshipUtils.getLabel(
                child.relationship,
                resources
            ))!!,
            subTitle = ageString!!,
            fullSubTitle = fullAgeString!!,
            showDivider = showDivider,
            imageUrl = child.avatarUrl,
            placeholderId = R.drawable.img_holder_s_child_avatar_default,
            cacheKey = "cacheChildAvatar-${child.avatarKey}",
            onclick = {
                BaseFragmentHolderActivity.launchFragmentWithArgs(
                    context,
                    "ChildProfileFragment",
                    ChildProfileFragment.newInstance(child.id)
                )
                trackClick(if (isMyChild) "My child" else "Child I follow")
            }
        )
    }

    /**
     * Draws a dialog only when the state is ShowingDialogState; the as? cast yields null otherwise
     * and nothing is drawn, as for dialog types other than invite and access.
     */
    @Composable
    override fun Dialogs() {
        (viewModel.dialogState.collectAsState().value as? DialogState.ShowingDialogState)
            ?.let { it.dialog as ProfileDialog }
            ?.let { state ->
                when (state) {
                    is ProfileDialog.InviteDialog -> {
                        InviteDialogContent()
                    }

                    is ProfileDialog.AccessDialog -> {
                        AccessDialogContent()
                    }

                    else -> {}
                }
            }
    }

    /**
     * The profile is reloaded on every start, so changes made in screens opened from here show up
     * on return.
     */
    override fun onStart() {
        super.onStart()
        viewModel.refreshProfile()
        // Only broadcasts with this exact action reach settingsReceiver.
        val filter = IntentFilter("com.britezo.ovia.settings_updated")
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(settingsReceiver, filter)
    }

    /**
     * Unregistering here matches the registration in onStart, so no refresh runs while the
     * fragment is stopped.
     */
    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(requireContext())
            .unregisterReceiver(settingsReceiver)
    }

    /**
     * Initialized when the fragment is constructed, so it already exists when onStart registers
     * it.
     */
    private val settingsReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A broadcast without the status extra reads as 50, which does not trigger a refresh.
            val status = intent.getIntExtra("com.britezo.ovia.services.status", 50)
            // Only a status of exactly 22 reloads the profile; every other value is ignored.
            if (status == 22) {
                viewModel.refreshProfile()
            }
        }
    }

    companion object
}
