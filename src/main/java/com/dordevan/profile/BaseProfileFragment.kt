/*
 * Abstract base for a profile screen drawn with Compose: subclasses supply renderTopContent and
 * renderBottomContent, and the protected composables here build the sections they place. Taps in
 * those sections open other screens, record an analytics selection and sometimes raise a feedback
 * event. onResume reloads the profile through the shared view model, and a local broadcast
 * received between onStart and onStop either refreshes it or restarts navigation. Dialog callbacks
 * choose camera or gallery, and the chosen file goes to uploadImage, which uploads it, updates the
 * avatar URL and evicts cached avatar images. The lateinit function properties must be assigned
 * before the paths that call them run.
 */
package com.dordevan.profile

import analytics.Analytics
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.BaseApplication
import app.resources.R
import apptentive.com.android.feedback.Apptentive
import coil.Coil
import coil.memory.MemoryCache
import com.dordevan.awssdkwrapper.AwsPhotoUpload
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.BrandedThemeAccessor
import com.dordevan.branding.theme.views.AlertDialog
import com.dordevan.branding.theme.views.LabeledOptions
import com.dordevan.branding.theme.views.Heading
import com.britezo.ovia.services.gcm.LocalNotificationRefreshService
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.fragment.BaseFragment
import com.britezo.ovia.ui.fragment.settings.emailverification.EmailIdentityVerificationFragment
import com.britezo.ovia.utils.DialogCallbacks
import com.britezo.ovia.utils.FileStorageUtils
import com.britezo.ovia.utils.MediaContentPicker
import com.squareup.phrase.Phrase
import export.UploadRequest
import java.io.File
import media.MediaActionsPicker
import ui.settings.common.emailVerificationBanner
import ui.settings.common.settingsItem
import ui.settings.common.settingsItemGroup

abstract class BaseProfileFragment<T : ProfileState> : BaseFragment(), DialogCallbacks {

    companion object;

    /**
     * Fragment-scoped view model shared by every composable and callback here; open so a subclass
     * can supply a more specific one.
     */
    protected open val viewModel: BaseProfileViewModel by viewModels()

    /**
     * Read only by handleStatus; if it is still unassigned when that status arrives, Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var getMainActivityIntent: (Context, Int) -> Intent
    lateinit var getCalendarIntent: (Context) -> Intent
    /**
     * Must be set before HealthConditions is first composed.
     */
    lateinit var healthConditionsLabel: String

    /**
     * Registered in a property initializer, so it runs during construction, before the fragment is
     * created, as activity-result registration requires.
     */
    private val healthConditionsLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (it.resultCode == Activity.RESULT_OK) {
            // A missing result intent or extras becomes 0, so a RESULT_OK with no data still
            // resets the count to 0.
            val count = it.data?.extras?.getInt("healthConditionsCount")
                ?: 0
            viewModel.setHealthConditionsCount(count)
        }
    }
    lateinit var launchHealthPlan: (Context, String) -> Unit
    var pendingStatus: Int = -1
    var pendingCount: Int = -1
    private lateinit var settingsItems: LabeledOptions
    /**
     * Both pickers are assigned in onViewCreated; ProfilePicture, onError and onConfirm must not
     * run earlier.
     */
    private lateinit var mediaActionsPicker: MediaActionsPicker
    private lateinit var mediaContentPicker: MediaContentPicker
    lateinit var launchDoctorProvider: (Context) -> Unit

    /**
     * Opening settings also finishes the host activity, so Back from settings does not return to
     * this profile.
     */
    @Composable
    protected fun Footer(showBranded: Boolean) {
        ProfileFooter(
            onSettingsClick = {
                startActivity(BaseFragmentHolderActivity.createLaunchIntent(activity, "SettingsFragment"))
                requireActivity().finish()
                trackSelection("Settings")
            },
            shouldReplaceSystemWithCustomPrivacySettings = showBranded
        )
    }

    @Composable
    fun HealthConditions(model: ProfileState) {
        // Shows model.selectedIndex as the count; the tap goes through healthConditionsLauncher so
        // the returned count updates the view model.
        com.dordevan.profile.HealthConditions(
            conditionsCount = model.selectedIndex,
            label = healthConditionsLabel
        ) {
            val launchIntent = BaseFragmentHolderActivity.createLaunchIntent(
                context,
                "HealthConditionsFragment"
            )
            healthConditionsLauncher.launch(launchIntent)
            trackSelection("Health conditions")
            Apptentive.engage("PrfSCXT")
        }
    }

    @Composable
    protected fun LogOutDialog() {
        // Confirming logs out through the application with reason "manual"; both dismiss paths
        // only clear the dialog flag in the view model.
        AlertDialog(
            title = stringResource(R.string.log_out_confirmation),
            confirmText = stringResource(R.string.log_out),
            onConfirm = { BaseApplication.getInstance().logout("manual") },
            onDismiss = { viewModel.dismissDialog() },
            onDismissRequest = { viewModel.dismissDialog() }
        )
    }

    @Composable
    protected fun MyHealthcareInfo(
        model: ProfileState,
        modifier: Modifier = Modifier
    ) {
        Column(modifier = modifier) {
            Heading(stringResource(id = R.string.healthcare_info_title))
            val myHealthcareLabel = stringResource(id = R.string.myhealthcare_label)
            // While editing, the trailing hint is blank and the member label is shown as
            // supporting content instead; otherwise there is no supporting content.
            val itemTrailingText = if (model.isEditing) "" else stringResource(id = R.string.tap_card_edit_label_no_newline)
            val supportContent: @Composable (() -> Unit)? = if (model.isEditing) {
                { OviaPlusMemberLabel() }
            } else {
                null
            }

            settingsItem(
                label = myHealthcareLabel,
                itemTrailingText = itemTrailingText,
                itemContent = supportContent,
                onItemClicked = {
                    launchHealthPlan(requireContext(), "profile")
                    trackSelection("My Plus benefits")
                    Apptentive.engage("PrfHIXT")
                },
            )

            // One click handler covers the whole group, so tapping either row opens the
            // doctor/provider screen.
            settingsItemGroup(
                onItemGroupClicked = {
                    launchDoctorProvider(requireContext())
                    trackSelection("Doctor/provider, hospital")
                },
                items = arrayOf(
                    {
                        settingsItem(
                            label = stringResource(id = R.string.health_status_label),
                            itemTrailingText = model.displayName.ifEmpty { stringResource(id = R.string.tap_card_add_label) }
                        )
                    },
                    {
                        settingsItem(
                            label = stringResource(id = R.string.insurance_label),
                            itemTrailingText = model.header.ifEmpty { stringResource(id = R.string.tap_card_add_label_no_newline) },
                            showDivider = false
                        )
                    }
                ),
                showDivider = false
            )
        }
    }

    @Composable
    private fun OviaPlusMemberLabel() {
        Row(modifier = Modifier.padding(bottom = AppDimens.spacingSmall), verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = stringResource(id = R.string.anchor_premium_feature),
            )

            // contentDescription is null, so accessibility services skip the icon and read only
            // the label text beside it.
            Icon(
                painter = painterResource(id = R.drawable.ic_stat_white),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = AppDimens.spacingExtraSmall)
                    .size(AppDimens.iconSizeSmall),
                tint = BrandedThemeAccessor.colors.accent
            )
        }
    }

    @Composable
    protected fun PersonalInfo(model: ProfileState, modifier: Modifier = Modifier) {
        Column(modifier = modifier) {
            Heading(stringResource(id = R.string.personal_info_label))
            // Read once and reused: phone and purpose fall back to it when empty, while name,
            // email and location are shown as-is even when blank.
            val notAddedLabel = stringResource(id = R.string.tap_card_add_label_no_newline)
            settingsItemGroup(
                onItemGroupClicked = {
                    BaseFragmentHolderActivity.launch(
                        context,
                        "PersonalInfoFragment"
                    )
                    trackSelection("Personal info")
                },
                items = arrayOf(
                    {
                        settingsItem(
                            label = stringResource(id = R.string.full_name_label),
                            itemTrailingText = model.name
                        )
                    },
                    {
                        settingsItem(
                            label = stringResource(id = R.string.profile_phone_number_label),
                            itemTrailingText = model.phone.ifEmpty { notAddedLabel }
                        )
                    },
                    {
                        settingsItem(
                            label = stringResource(id = R.string.email_label),
                            itemTrailingText = model.email
                        )
                    },
                    {
                        settingsItem(
                            label = stringResource(id = R.string.location_label),
                            itemTrailingText = model.location
                        )
                    },
                    {
                        settingsItem(
                            label = stringResource(id = R.string.purpose_title),
                            itemTrailingText = model.subtitle.ifEmpty { notAddedLabel },
                            showDivider = false
                        )
                    }
                ),
                showDivider = false
            )
        }
    }

    @Composable
    protected fun ProfilePicture(model: ProfileState) {
        // Passes model.isDialogShown as uploadStatus; the picker instance comes from
        // onViewCreated.
        com.dordevan.profile.ProfilePicture(
            avatarUrl = model.avatarUrl,
            mediaActionsPicker = mediaActionsPicker,
            uploadStatus = model.isDialogShown
        )
    }

    private val settingsReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A broadcast without the status extra is treated as status 50 and so takes the plain
            // refresh branch in handleStatus.
            val status = intent.getIntExtra("com.britezo.ovia.services.status", 50)
            handleStatus(status)
        }
    }

    /**
     * Every profile tap is logged under the same event name, told apart only by the "selection"
     * value.
     */
    protected fun trackSelection(analyticValue: String) {
        Analytics
            .trackEvent(
                "ProfileItemSelected",
                "selection",
                analyticValue
            )
    }

    /**
     * In this fragment onError opens the gallery and onConfirm opens the camera; both hand the
     * chosen file path to uploadImage.
     */
    override fun onError() {
        mediaContentPicker.pickFromGallery { imgPath -> uploadImage(imgPath) }
    }

    override fun onDeleteAvatar() {
        // Passes cache eviction as the callback so the old avatar is not served from Coil's caches
        // after deletion.
        viewModel.deleteAvatar(::removeImageFromCache)
    }

    override fun onShow() {
        super.onShow()
    }

    override fun onConfirm() {
        mediaContentPicker.captureFromCamera { imgPath -> uploadImage(imgPath) }
    }

    override fun onDismiss() {
        super.onDismiss()
    }

    /**
     * Cancel leaves the picker and profile state unchanged.
     */
    override fun onCancel() {}

    override fun onResume() {
        super.onResume()
        // Reloading on every resume picks up edits made in the screens launched from here once the
        // user returns.
        viewModel.loadProfile()
    }

    private fun handleStatus(status: Int) {
        // Status 22 refreshes local notifications and starts both intents as one stack, the
        // calendar on top of main; any other status, such as the default 50, only refreshes the
        // view model.
        if (22 == status) {
            LocalNotificationRefreshService.refresh(requireContext().applicationContext)

            val mainIntent: Intent = getMainActivityIntent(requireContext(), -1)
            val calendarIntent: Intent = getCalendarIntent(requireContext())
            val intents = arrayOf(mainIntent, calendarIntent)
            // activity is null-checked, so no activities start if the fragment has been detached
            // by this point.
            activity?.startActivities(intents)
        } else {
            viewModel.onRefresh()
        }
    }


    override fun onStart() {
        super.onStart()
        // Registering in onStart and unregistering in onStop keeps the receiver live only while
        // the fragment is started and prevents a second registration on the next start.
        val intentFilter = IntentFilter("com.britezo.ovia.settings_updated")
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(settingsReceiver, intentFilter)
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(requireContext())
            .unregisterReceiver(settingsReceiver)
    }

    private fun removeImageFromCache() {
        // Both disk and memory entries under the "cacheAvatar" key are removed so the next avatar
        // load fetches fresh; without a context nothing is evicted.
        context?.let {
            Coil.imageLoader(it).diskCache?.remove("cacheAvatar")
        }

        context?.let {
            Coil.imageLoader(it).memoryCache?.remove(MemoryCache.Key("cacheAvatar"))
        }
    }

    private fun uploadImage(path: String) {
        val file = File(path)
        // The upload key comes from the file, the user code and a flag; setIsImage is true only
        // when the path's media type is IMAGE.
        val uploadPath: String = UploadRequest(
            file,
            viewModel.getUserCode2(),
            true
        )
            .setIsImage(
                FileStorageUtils.getMediaType(path) == FileStorageUtils.MediaType.IMAGE
            )
            .create()

        // The avatar URL is a fixed prefix plus uploadPath, the same key passed to upload below,
        // so the two must stay in step.
        val url = "https://s3.amazonaws.com/example-bucket/user_images/" + uploadPath

        // On success the view model gets the new URL and the cache-eviction callback; on failure
        // it only receives onError.
        AwsPhotoUpload.getInstance(requireContext()).upload(uploadPath, file,
            {
                viewModel.updateAvatar(url, ::removeImageFromCache)
            }, {
                viewModel.onError()
            }
        )
    }

    @Composable
    protected fun AvatarUploadErrorDialog() {
        // Closing the error dialog only clears the dialog flag in the view model.
        com.dordevan.profile.AvatarUploadErrorDialog { viewModel.dismissDialog() }
    }

    @Composable
    protected fun EmailVerification(model: ProfileState) {
        // The banner is composed only when isSaveEnabled is true; tapping it opens email
        // verification with requestVerificationCode set to true.
        if (model.isSaveEnabled) {
            emailVerificationBanner(showEmailIdentityVerification = {
                BaseFragmentHolderActivity.launchWithArguments(
                    context,
                    "EmailIdentityVerificationFragment",
                    EmailIdentityVerificationFragment.createArguments(
                        requestVerificationCode = true,
                        2
                    )
                )
            })
        }
    }

    @Composable
    protected abstract fun renderTopContent()

    @Composable
    protected abstract fun renderBottomContent()

    @Composable
    override fun ComposableContent() {
        // Top content is always emitted before bottom content, so subclasses control layout only
        // within those two slots.
        renderTopContent()
        renderBottomContent()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The title fills the user_name placeholder of the greeting string; that key must match
        // the placeholder in the resource for Phrase to format it.
        activity?.title = Phrase
            .from(resources, R.string.hello_message)
            .put("user_name", viewModel.getUserName())
            .format().toString()

        settingsItems = LabeledOptions(
            resources.getStringArray(R.array.profile_option_layout_detail).toList(),
            resources.getStringArray(R.array.profile_option_layout_footer).toList(),
            resources.getString(R.string.profile_option_page_footer)
        )

        // Tied to viewLifecycleOwner at STARTED, the menu is shown only while the view is started
        // and removed when the view is destroyed, so a recreated view does not add a second copy.
        requireActivity().addMenuProvider(
            object : MenuProvider {
                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                    menuInflater.inflate(R.menu.menu_profile, menu)
                    val item = menu.findItem(R.id.action_profile_menu)
                    // Taps are handled on the action view directly; with no action view, no
                    // listener is set.
                    item.actionView?.setOnClickListener { viewModel.onMenuActionClicked() }
                }

                override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                    // Returning false leaves every menu selection unhandled here, so other menu
                    // providers or the activity can handle it.
                    return false
                }
            },
            viewLifecycleOwner, Lifecycle.State.STARTED
        )

        // Created here rather than at construction because it needs the attached activity and this
        // fragment as its callback target.
        mediaActionsPicker = MediaActionsPicker(requireActivity(), this)

        // initialize runs right after construction, before any camera or gallery request can reach
        // this picker.
        mediaContentPicker = MediaContentPicker(this)
            .apply { initialize() }
    }

    /**
     * Reports the same screen name for every subclass.
     */
    override fun getScreenName(): String = "ProfileFragment"
}
