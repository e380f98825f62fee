/*
 * Renders a child's profile as a Compose screen inside a fragment, driven by a
 * ChildProfileViewModel whose uiState chooses between error, loading and content, and whose
 * dialogState drives the overlay dialogs. Taps on the avatar, health conditions, child info and
 * people rows open other fragments through BaseFragmentHolderActivity. Results from the health
 * conditions and child admin screens are passed back into the view model. Camera or gallery picks
 * arrive through the DialogCallbacks methods and are uploaded with AwsPhotoUpload, after which the
 * view model stores the new URL and Coil's cached copies under "cacheChildAvatar-<childId>" are
 * removed. While the fragment is started, a local broadcast reloads the child, and the first back
 * press saves the subscribe setting.
 */
package com.britezo.parenting.ui.fragments.profile.childprofile

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.viewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import coil.Coil
import coil.memory.MemoryCache
import com.dordevan.awssdkwrapper.AwsPhotoUpload
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.views.AlertDialog
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.Heading as heading
import com.dordevan.branding.theme.views.ProgressIndicator as progressIndicator
import com.dordevan.profile.AvatarUploadErrorDialog
import com.dordevan.profile.HealthConditions
import com.dordevan.profile.ProfilePicture
import com.britezo.ovia.services.BaseSettingsWorker
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.utils.DialogCallbacks
import com.britezo.ovia.utils.FileStorageUtils
import com.britezo.ovia.utils.MediaContentPicker
import com.britezo.ovia.viewmodel.ChildProfileDialogState
import com.britezo.ovia.viewmodel.UiState
import com.britezo.parenting.R
import com.britezo.parenting.ui.fragments.profile.childprofile.ChildProfileEvent as ChildProfileDialog
import com.britezo.parenting.services.network.model.ChildSubscriber
import com.britezo.parenting.ui.fragments.profile.childadminprofile.ChildAdminProfileFragment
import com.britezo.parenting.ui.fragments.profile.childprofile.childhealthconditions.ChildHealthConditionsFragment
import com.britezo.parenting.ui.fragments.profile.childprofile.childpersonalinfo.ChildPersonalInfoFragment
import com.britezo.parenting.ui.settings.InvitePersonFragment
import app.torrera.ErrorScreen
import database.ParentingDatabase
import errordialog.ErrorMessageFactory
import export.UploadRequest
import formatting.genderLabel
import ui.settings.common.settingsItem
import ui.settings.common.settingsItemGroup
import ui.settings.common.settingsItemSwitch
import media.MediaActionsPicker
import java.io.File

/**
 * Hosts the Compose UI through ComposableContent and also serves as the DialogCallbacks target
 * that MediaActionsPicker receives in onViewCreated.
 */
internal class ChildProfileFragment : HiltChildProfileFragment(), DialogCallbacks {

    /**
     * Scoped to this fragment by viewModels(), so its state survives configuration changes but not
     * the fragment's removal.
     */
    private val viewModel: ChildProfileViewModel by viewModels()

    /**
     * Both pickers are assigned in onViewCreated, so Content and the DialogCallbacks methods must
     * not run before that point.
     */
    private lateinit var mediaActionsPicker: MediaActionsPicker
    private lateinit var mediaContentPicker: MediaContentPicker

    /**
     * Registering in a field initializer happens during construction, which meets the Activity
     * Result API rule that launchers are registered before the fragment reaches STARTED.
     */
    private val healthConditionsLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onHealthConditionsResult(result)
        }

    private val childAdminLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onChildRemoveResult(result)
        }

    /**
     * Registered in onStart and unregistered in onStop, so it reacts only while the fragment is
     * started.
     */
    private val settingsReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing extra falls back to 50, which matches no branch, so the broadcast is
            // ignored.
            val status = intent.getIntExtra("com.britezo.ovia.services.status", 50)
            when (status) {
                // Only status 22 acts: it refreshes the activity title and reloads the child from
                // the view model; every other status does nothing.
                22 -> {
                    activity?.setTitle(viewModel.getChildName())
                    viewModel.getChild()
                }
            }
        }
    }

    /**
     * The child id goes into the fragment arguments, and the returned count is handled by
     * onHealthConditionsResult.
     */
    private fun openHealthConditions(uiModel: ChildProfileUiModel) {
        val intent = BaseFragmentHolderActivity.createIntentWithArguments(
            context,
            ChildHealthConditionsFragment::class.java.simpleName,
            ChildHealthConditionsFragment.createArgs(uiModel.childId)
        )

        healthConditionsLauncher.launch(intent)
    }

    private fun dismissDialog() {
        viewModel.dismissDialog()
    }

    private fun onRemoveChildConfirmed() {
        viewModel.onRemoveChildOkClicked()
    }

    @Composable
    private fun Dialogs() {
        // Any dialog state other than Event renders nothing. Event's payload must be a
        // ChildProfileEvent (aliased here as ChildProfileDialog), or the cast throws.
        when (val dialog = viewModel.dialogState.collectAsState().value) {
            is ChildProfileDialogState.Event -> when (val dialogType = dialog.dialog as ChildProfileDialog) {
                is ChildProfileDialog.AvatarUpload -> {
                    // A successful upload shows no dialog. It starts the settings worker with
                    // argument 1 and clears the dialog state in the view model.
                    if (dialogType.success) {
                        BaseSettingsWorker.startWork(requireContext(), 1)
                        viewModel.dismissDialog()
                    } else {
                        AvatarUploadErrorDialog { dismissDialog() }
                    }
                }

                is ChildProfileDialog.RemoveChild -> {
                    // Admins see the removing-child title and others see the stop-following title.
                    // The confirm and neutral buttons both call onRemoveChildOkClicked, and no
                    // handler is passed for dismiss.
                    AlertDialog(
                        title = stringResource(
                            id = if (dialogType.admin) {
                                R.string.msg_removing_child
                            } else {
                                R.string.stop_following_child
                            }
                        ),
                        confirmText = stringResource(id = R.string.are_you_sure),
                        dismissText = stringResource(id = R.string.cancel),
                        neutralText = stringResource(id = R.string.remove_completely),
                        onConfirm = ::onRemoveChildConfirmed,
                        onNeutral = ::onRemoveChildConfirmed,
                    )
                }
            }

            else -> {
                // Do nothing
            }
        }
    }

    @Composable
    private fun UserList(
        childId: Int,
        @StringRes headerId: Int,
        @StringRes inviteId: Int,
        list: SnapshotStateList<ChildSubscriber>,
        manage: Boolean,
        invite: Int
    ) {
        Column {
            heading(text = stringResource(id = headerId))

            // Each row except the last gets a divider, and the last row gets one only when manage
            // is true, because the invite button follows it. For example, with three rows and
            // manage false, rows 0 and 1 have dividers and row 2 does not.
            list.forEachIndexed { index, child ->
                val lastElement = index == list.size - 1
                val relationship =
                    ParentingDatabase.getRelationshipLabel(child.relationship, resources)
                settingsItem(
                    label = relationship,
                    value = child.name,
                    displayDivider = !lastElement || manage,
                    rightDrawableUrl = child.image,
                    leftDrawableRes = R.drawable.ic_default_avatar_adult,
                    leftDrawableCacheKey = "cacheChildFollowerAvatar-${child.email}",
                    onClick = {
                        openChildAdminProfile(childId, child, manage)
                    }
                )
            }

            // The invite button appears only in manageable lists. invite is passed unchanged as
            // the user type for InvitePersonFragment.
            if (manage) {
                PrimaryButton(
                    text = stringResource(id = inviteId),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(AppDimens.screenPadding())
                ) {
                    openInvitePerson(invite)
                }
            }
        }
    }

    /**
     * Opens the admin or follower detail screen, and its result returns through childAdminLauncher
     * to onChildRemoveResult.
     */
    private fun openChildAdminProfile(childId: Int, child: ChildSubscriber, manage: Boolean) {
        val intent = BaseFragmentHolderActivity.createIntentWithArguments(
            requireContext(),
            ChildAdminProfileFragment::class.java.simpleName,
            ChildAdminProfileFragment.createArguments(childId, child, manage)
        )
        childAdminLauncher.launch(intent)
    }

    private fun openInvitePerson(userType: Int) {
        BaseFragmentHolderActivity.start(
            requireContext(),
            InvitePersonFragment::class.java.simpleName,
            InvitePersonFragment.createArguments(userType))
    }

    private fun onChildRemoveResult(result: ActivityResult) {
        val data = result.data
        // On API 33 and later the typed getParcelableExtra is used. Older versions use the
        // deprecated untyped call with a safe cast, so an extra of the wrong type yields null.
        val child = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            data?.getParcelableExtra("childSubscriber", ChildSubscriber::class.java)
        } else {
            @Suppress("DEPRECATION")
            data?.getParcelableExtra<Parcelable>("childSubscriber") as? ChildSubscriber
        }
        // When there is no data or no extra, this defaults to true, meaning the subscriber is
        // treated as removed completely.
        val removedCompletely = result.data?.getBooleanExtra("removedCompletely", true) ?: true
        // The view model changes only when the result is RESULT_OK and a subscriber came back, so
        // cancelled or empty results leave the lists as they are.
        if (result.resultCode == Activity.RESULT_OK && child != null) {
            viewModel.updateSubscriber(child, removedCompletely)
        }
    }

    @Composable
    private fun getChildInfoSettingsItems(uiModel: ChildProfileUiModel): Array<@Composable () -> Unit> {
        // Returns five composable lambdas so that ChildInfo can either wrap them in one clickable
        // group or invoke them one by one. The fifth lambda emits nothing for non-admins.
        return arrayOf<@Composable () -> Unit>(
            {
                settingsItem(
                    label = stringResource(id = R.string.child_name),
                    value = uiModel.name
                )
            },

            {
                settingsItem(
                    label = stringResource(id = R.string.date_of_birth),
                    value = uiModel.dateOfBirth
                )
            },

            {
                settingsItem(
                    label = stringResource(id = R.string.gender),
                    value = genderLabel(stringResource(uiModel.gender.stringResId))
                )
            },

            {
                settingsItem(
                    label = stringResource(id = R.string.your_relationship_to_child),
                    value = ParentingDatabase.getRelationshipLabel(uiModel.relationship, resources)
                )
            },

            {
                // For admins the skin tone row is the last in the group, so its divider is turned
                // off.
                if (uiModel.isAdmin) {
                    settingsItem(
                        label = stringResource(id = R.string.skin_color_for_milestone_art),
                        value = stringResource(uiModel.skinTone.stringResId),
                        displayDivider = false
                    )
                }
            }
        )
    }

    @Composable
    private fun ChildInfo(uiModel: ChildProfileUiModel) {
        Column {
            heading(text = stringResource(id = R.string.childs_info))

            val childInfoItems = getChildInfoSettingsItems(uiModel)

            // Admins get the whole group as one tap target that opens the personal info editor,
            // while other users see read-only rows.
            if (uiModel.isAdmin) {
                settingsItemGroup(
                    items = *childInfoItems,
                    onClick = {
                        openChildPersonalInfo(uiModel)
                    }
                )
            } else {
                childInfoItems.forEach { it() }
            }

            // A switch change only goes to setSubscribed. saveSubscribeToChild is called on back
            // press and as the retry for SubscribeToChildError.
            settingsItemSwitch(
                label = stringResource(id = R.string.subscribe_to_child),
                checked = uiModel.isSubscribed,
                onSwitchedChange = ::onSubscribeChanged,
            )

            PrimaryButton(
                text = stringResource(id = R.string.remove_child),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(AppDimens.screenPadding())
            ) {
                onRemoveChildClicked()
            }
        }
    }

    private fun openChildPersonalInfo(uiModel: ChildProfileUiModel) {
        BaseFragmentHolderActivity.start(
            requireContext(),
            ChildPersonalInfoFragment::class.java.simpleName,
            ChildPersonalInfoFragment.createArguments(uiModel.profile)
        )
    }

    private fun onSubscribeChanged(it: Boolean) {
        viewModel.setSubscribed(it)
    }

    private fun onRemoveChildClicked() {
        viewModel.showRemoveChildDialog()
    }

    @Composable
    private fun ChildProfileScreen() {
        // Each recomposition reads the current uiState and renders exactly one of the error,
        // loading or content branches.
        when (val state = viewModel.uiState.collectAsState().value) {
            is UiState.Error -> {
                // The retry matches the failure: a removal error retries the removal, a subscribe
                // error retries the save, and any other failure reloads the child.
                val retry = when (state.type) {
                    is ChildProfileFailure.RemoveChildError -> viewModel::onRemoveChildOkClicked
                    is ChildProfileFailure.SubscribeToChildError -> viewModel::saveSubscribeToChild
                    else -> viewModel::getChild
                }

                // The message is built from the context alone, so its text does not depend on
                // which failure occurred.
                ErrorScreen(
                    error = ErrorMessageFactory.create(LocalContext.current),
                    onRetryClick = retry,
                )
            }

            UiState.Loading -> {
                progressIndicator()
            }

            is UiState.ShowContent -> {
                when (val type = state.type as ChildProfileContent) {
                    is ChildProfileContent.Loaded -> {
                        Content(uiModel = type.uiModel)
                    }

                    is ChildProfileContent.Removed -> LaunchedEffect(type) {
                        BaseSettingsWorker.startWork(requireContext(), 1)
                        requireActivity().finish()
                    }

                    ChildProfileContent.Gone -> LaunchedEffect(type) {
                        BaseSettingsWorker.startWork(requireContext(), 1)
                        requireActivity().finish()
                    }

                    is ChildProfileContent.Finished -> {
                        // Finished closes the activity directly, without starting the settings
                        // worker.
                        requireActivity().finish()
                    }
                }
            }
        }
    }

    @Composable
    private fun Content(uiModel: ChildProfileUiModel) {
        // The column scrolls vertically, and safeDrawingPadding keeps its content clear of system
        // bars and display cutouts.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .safeDrawingPadding(),
        ) {
            // Only admins can tap the avatar. Its cache key matches the one removeImageFromCache
            // clears, so a replaced avatar is fetched again.
            ProfilePicture(
                avatarUrl = uiModel.avatarUrl,
                mediaActionsPicker = mediaActionsPicker,
                uploadStatus = uiModel.isPlaceholder,
                isAvatarClickable = uiModel.isAdmin,
                cacheAvatar = "cacheChildAvatar-${uiModel.childId}"
            )

            if (uiModel.isAdmin) {
                heading(text = stringResource(id = R.string.childs_health))
                HealthConditions(uiModel.healthConditionsCount, stringResource(id = R.string.health_conditions)) {
                    openHealthConditions(uiModel)
                }
            }

            ChildInfo(uiModel)

            val headerId = if (uiModel.isAdmin) {
                R.string.admin_account_access
            } else {
                R.string.account_admins
            }

            // The first list shows the subscribers with invite type 1 and can be managed only by
            // admins.
            UserList(
                childId = uiModel.childId,
                headerId,
                R.string.invite_admin,
                uiModel.subscribers,
                uiModel.isAdmin,
                1
            )

            // The friends and family list is shown only to admins, is always manageable, and uses
            // invite type 2.
            if (uiModel.isAdmin) {
                UserList(
                    childId = uiModel.childId,
                    R.string.friends_family,
                    R.string.invite_friends_family,
                    uiModel.friends,
                    true,
                    2
                )
            }
        }
    }

    @Composable
    override fun ComposableContent() {
        ChildProfileScreen()
        Dialogs()
    }

    override fun onConfirm() {
        // A path returned from the camera goes through the same upload as a gallery pick.
        mediaContentPicker.pickFromCamera { imgPath -> onPhotoTaken(imgPath) }
    }

    override fun onDeleteAvatar() {
        // removeImageFromCache is passed as a callback so the view model decides when the stale
        // avatar is evicted.
        viewModel.deleteAvatar(::removeImageFromCache)
    }

    override fun onCancel() {}

    override fun onShow() {
        super<DialogCallbacks>.onShow()
    }

    override fun onDismiss() {
        super<DialogCallbacks>.onDismiss()
    }

    override fun onStart() {
        super.onStart()
        // This registration is paired with the unregistration in onStop, so the receiver is not
        // left registered after the fragment stops.
        val settingIntentFilter = IntentFilter("com.britezo.ovia.settings_updated")
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(settingsReceiver, settingIntentFilter)
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(settingsReceiver)
    }

    /**
     * The title is set from the view model before the pickers are built. MediaContentPicker must
     * be initialized before any pick call.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        activity?.setTitle(viewModel.getChildName())

        mediaActionsPicker = MediaActionsPicker(requireActivity(), this)
        mediaContentPicker = MediaContentPicker(this).apply { initialize() }

        // The callback is tied to viewLifecycleOwner, so it is removed automatically when the view
        // is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // The first back press is consumed to save the subscribe setting and then
                    // disables the callback, so later presses fall through to the default back
                    // handling.
                    viewModel.saveSubscribeToChild()
                    isEnabled = false
                }
            }
        )
    }

    override fun onError() {
        // A path returned from the gallery goes through the same upload as a camera photo.
        mediaContentPicker.pickFromGallery { imgPath -> onImageSelected(imgPath) }
    }

    override fun getScreenName(): String = "ChildProfileFragment"

    companion object {
        /**
         * Builds the argument bundle with the child id stored under "child_id".
         */
        fun createArgs(childId: Int): Bundle {
            return Bundle().apply { putInt("child_id", childId) }
        }
    }

    /**
     * Removes the avatar from both Coil's disk and memory caches so the next load fetches the new
     * image. Each removal is skipped when the fragment has no context or that cache does not
     * exist.
     */
    private fun removeImageFromCache() {
        context?.let { context ->
            Coil.imageLoader(context).diskCache?.remove("cacheChildAvatar-${viewModel.childId}")
        }

        context?.let { context ->
            Coil.imageLoader(context).memoryCache?.remove(MemoryCache.Key("cacheChildAvatar-${viewModel.childId}"))
        }
    }

    private fun uploadImage(imgPath: String) {
        val imgFile = File(imgPath)

        // The upload file name is built from the file, the user code and an image flag that is
        // true only when the media type is IMAGE.
        val fileName = UploadRequest(imgFile, viewModel.getUserCode(), true)
            .setImage(FileStorageUtils.getMediaType(imgPath) == FileStorageUtils.MediaType.IMAGE)
            .build()
        // The public path is the fixed prefix plus the generated file name, so it matches the key
        // used for the upload.
        val uploadedImagePath = "https://s3.amazonaws.com/example-bucket/user_images/" + fileName

        // On success the view model stores the new URL and evicts the cached avatar. On failure it
        // emits a failure through emitFailure.
        AwsPhotoUpload.getInstance(requireContext()).upload(
            fileName,
            imgFile,
            { viewModel.updateAvatar(uploadedImagePath, ::removeImageFromCache) },
            { viewModel.emitFailure() }
        )
    }

    private fun onHealthConditionsResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            // A missing data or extras bundle yields 0, and results that are not RESULT_OK leave
            // the count unchanged.
            val conditionsCount = result.data?.extras?.getInt("healthConditionsCount") ?: 0
            viewModel.setHealthConditionsCount(conditionsCount)
        }
    }

    /**
     * Both pick paths share uploadImage, so changes to the upload apply to camera photos and
     * gallery images alike.
     */
    private fun onImageSelected(imgPath: String) {
        uploadImage(imgPath)
    }

    private fun onPhotoTaken(imgPath: String) {
        uploadImage(imgPath)
    }
}
