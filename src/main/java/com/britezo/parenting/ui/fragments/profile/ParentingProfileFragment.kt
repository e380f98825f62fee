/*
 * Renders a Compose profile screen with two parts: a top section chosen by the view model's UI
 * state, and a bottom section that shows dialogs from its dialog state. Once the content loads,
 * the screen stacks sections for the profile picture, email verification, health, children,
 * personal info and healthcare. Account-access invites appear only when the primary child list is
 * not empty. Child rows and buttons open other fragments through BaseFragmentHolderActivity and
 * record the choice with trackSelection. Between onStart and onStop, a local broadcast receiver
 * reloads the children when a matching settings update arrives.
 */
package com.britezo.parenting.ui.fragments.profile

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.fragment.app.viewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.Heading
import com.dordevan.branding.theme.views.ProgressIndicator
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.viewmodel.UiState
import com.britezo.parenting.R
import com.britezo.parenting.services.network.update.ChildProfile
import com.britezo.parenting.ui.fragments.profile.childprofile.ChildProfileFragment
import com.britezo.parenting.ui.settings.InvitePersonFragment
import app.torrera.ErrorScreen
import errordialog.ErrorMessageFactory
import ui.settings.common.settingsItem
import database.ParentingDatabase
import app.util.DateTimeUtils
import java.time.LocalDate
import com.britezo.ovia.viewmodel.ChildProfileDialogState

internal class ParentingProfileFragment : HiltProfileFragment<ProfileViewModel>() {

    companion object;

    /**
     * The viewModels() delegate scopes this view model to the fragment and creates it lazily on
     * first access; uiState, dialogState and loadChildren all come from this one instance.
     */
    override val viewModel: ProfileViewModel2 by viewModels()

    /**
     * Draws one invite block. accessLevel goes unchanged into the InvitePersonFragment arguments
     * and also picks the tracking label: 2 gives "Invite friends & family", and any other value
     * gives "Invite an admin".
     */
    @Composable
    private fun renderInvite(title:String,description:String,buttonName:String,accessLevel:Int) {
        Column(modifier = Modifier.padding(horizontal = AppDimens.horizontalPadding())) {
            Text(
                text = title,
                modifier = Modifier
                    .padding(top = AppDimens.smallPadding(), bottom = AppDimens.horizontalPadding()),
                fontWeight = FontWeight.Bold,
                color = ThemeColors.titleColor()
            )
            Text(
                text = description,
                lineHeight = AppDimens.bodyTextSize(),
                color = ThemeColors.messageColor()
            )
            PrimaryButton(
                text = buttonName,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = AppDimens.horizontalPadding(),
                        end = AppDimens.horizontalPadding(),
                        top = AppDimens.verticalPadding()
                    ),
                onClick = {
                    BaseFragmentHolderActivity.launchWithArguments(context,
                        "InvitePersonFragment",
                        InvitePersonFragment.createArguments(
                            accessLevel),
                    )
                    trackSelection(if (accessLevel==2) "Invite friends & family" else "Invite an admin")
                })
        }
    }

    /**
     * Used for both child lists. isPrimary decides the title, the summary and the tracking label,
     * and showDivider lets the caller drop the line under the last row.
     */
    @Composable
    private fun renderChild(childResource: ChildProfile, isPrimary:Boolean = true, showDivider: Boolean = true
    ) {
        // Each %1.1s in this pattern keeps only the first character of the string it formats,
        // which gives a compact visual age. Rows that are not primary show the child's name here
        // instead.
        val age = if (isPrimary) DateTimeUtils.formatAge(
            resources,
            childResource.birthday,
            LocalDate.now(),
            "%d%1.1s %d%1.1s",
            true
        ) else
            childResource.name
        // This is the same age as above, but the pattern keeps full words, so screen readers hear
        // a readable value instead of the abbreviated one.
        val ageFromA11y = if (isPrimary) DateTimeUtils.formatAge(
            resources,
            childResource.birthday,
            LocalDate.now(),
            "%d %s %d %s",
            true
        ) else
            childResource.name
        // Primary rows are titled with the child's name; rows for followed children are titled
        // with the relationship name looked up from relation, and their summary holds the name.
        settingsItem(
            title = if (isPrimary) childResource.name else ParentingDatabase.getRelationshipName(
                childResource.relation,
                resources
            ),
            summary = age,
            accessibilityValue = ageFromA11y,
            image = childResource.image,
            defaultImage = R.drawable.ic_default_avatar_child,
            showDivider = showDivider,
            avatarCacheKey = "cacheChildAvatar-${childResource.childIdCopy}",
            onClick = {
                BaseFragmentHolderActivity.launchWithArguments(
                    context,
                    "ChildProfileFragment",
                    ChildProfileFragment.createArgs(childResource.childId)
                )
                trackSelection(if (isPrimary) "My child" else "Child I follow")
            })
    }

    @Composable
    override fun renderTopContent() {
        // collectAsState makes this block recompose whenever uiState emits, so error, loading and
        // content replace each other in place.
        when (val state = viewModel.uiState.collectAsState().value) {
            is UiState.Error -> {
                val context = LocalContext.current
                val errorModel =
                    ErrorMessageFactory.create(context)
                // The retry action calls getHealthConditionsCount on the view model; nothing else
                // is re-requested from this screen.
                ErrorScreen(
                    error = errorModel,
                    onRetryClick = {
                        viewModel.getHealthConditionsCount()
                    }
                )
            }

            UiState.Loading ->
                ProgressIndicator()

            is UiState.ShowContent -> {
                // The content payload is cast to ProfileState, and only LoadingComplete produces
                // any UI.
                when (val content = state.type as ProfileState) {
                    is ProfileState.LoadingComplete -> {
                        renderContent(content.model)
                    }
                }
            }
        }
    }

    @Composable
    private fun renderContent(model: ProfileViewModel) {
        // The scroll state is remembered across recompositions so the position survives state
        // updates. safeDrawingPadding keeps the column out of system bar and cutout areas.
        val scroll = rememberScrollState()
        val modifier =
            Modifier
                .verticalScroll(scroll)
                .safeDrawingPadding()

        Column(modifier = modifier) {
            ProfilePicture(model)

            EmailVerification(model)

            Heading(text = stringResource(R.string.my_health))

            HealthConditions(model)

            renderChildren(model.primaryList, model.secondaryList)

            PersonalInfo(model)

            MyHealthcareInfo(model)

            // Invites are offered only when the user has at least one child of their own. An empty
            // primary list hides the whole account-access section.
            if (model.primaryList.isNotEmpty()) {
                renderAccountAccess()
            }

            Footer(model.isExpanded)
        }
    }

    @Composable
    private fun renderAccountAccess() {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Heading(
                text = stringResource(R.string.account_access),
            )
            // Friends-and-family invites pass access level 2.
            renderInvite(
                title = stringResource(R.string.friends_family_access),
                description = stringResource(R.string.friends_family_access_message),
                buttonName = stringResource(R.string.invite_friends_family),
                accessLevel = 2,
            )
            // Admin invites pass access level 1, so they are tracked as "Invite an admin".
            renderInvite(
                title = stringResource(R.string.admin_access),
                description = stringResource(R.string.admin_access_message),
                buttonName = stringResource(R.string.invite_admin),
                accessLevel = 1)
            Spacer(modifier = Modifier.height(AppDimens.verticalPadding()))
        }
    }

    @Composable
    private fun renderChildren(mChildResources: SnapshotStateList<ChildProfile>, mParentedChildResources: SnapshotStateList<ChildProfile>) {
        Heading(text = stringResource(R.string.my_children))
        // Primary children use the default arguments, so every row, including the last, gets a
        // divider.
        mChildResources.forEach { child -> renderChild(child) }
        val label = stringResource(R.string.add_children)
        // The add-children button is shown even when the primary list is empty.
        PrimaryButton(
            modifier = Modifier
                .fillMaxWidth()
                .padding(all = AppDimens.verticalPadding()),
            text = label,
            onClick = {
                BaseFragmentHolderActivity.startFragment(context, "SettingsAddChildrenFragment")
                trackSelection("Add children")
            }
        )
        // The followed-children heading and rows appear only when that list has entries.
        if (mParentedChildResources.isNotEmpty()) {
            Heading(text = stringResource(R.string.children_i_follow))
            // The divider is hidden only for the last index. With three children, rows 0 and 1 get
            // dividers and row 2 does not.
            mParentedChildResources.forEachIndexed { i, child ->
                renderChild(child, false, mParentedChildResources.size - 1 != i)
            }
        }
    }

    @Composable
    override fun renderBottomContent() {
        // Only Event states show a dialog. The event type picks either the log-out dialog or the
        // avatar upload error dialog, and any other state renders nothing.
        when (val state = viewModel.dialogState.collectAsState().value) {
            is ChildProfileDialogState.Event -> {
                when (state.type as ProfileViewModelEvent) {
                    is ProfileViewModelEvent.LogOut -> {
                        LogOutDialog()
                    }
                    is ProfileViewModelEvent.AvatarUploadError -> {
                        AvatarUploadErrorDialog()
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * The receiver holds a reference to this fragment's view model, so it must stay registered
     * only while the fragment is started.
     */
    private val settingsReceiver2: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The status extra falls back to 50 when it is absent, so the reload below runs only
            // when the sender sets the status to exactly 22.
            val status = intent.getIntExtra(
                "com.britezo.ovia.services.status",
                50
            )
            if (status == 22) {
                viewModel.loadChildren()
            }
        }
    }

    /**
     * Children are reloaded on every start, which picks up changes made while the screen was
     * hidden, since the receiver is not registered during that time.
     */
    override fun onStart() {
        super.onStart()
        viewModel.loadChildren()

        // The filter matches only this one action; other local broadcasts never reach the
        // receiver.
        val intentFilter = IntentFilter("com.britezo.ovia.settings_updated")
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(settingsReceiver2, intentFilter)

    }

    /**
     * This undoes the registration made in onStart, so the two calls stay paired across each
     * start/stop cycle.
     */
    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(settingsReceiver2)
    }
}
