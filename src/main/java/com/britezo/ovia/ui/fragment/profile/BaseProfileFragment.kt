/*
 * Base fragment for Compose profile screens: subclasses draw TopContent and ProfileContent from
 * the section composables here, each fed a ProfileModel subtype. onViewCreated sets the title, the
 * state lookup, the toolbar menu and both media pickers, so every composable that touches them
 * must run after it; onResume then refreshes the profile through the view model. An avatar change
 * goes from MediaActionsPicker back into launchCamera or launchGallery, through MediaContentPicker
 * to onImageCreated, then to an upload whose result goes back to the view model. The lateinit
 * lambdas and healthConditionsLabel must be assigned before the rows that read them are composed
 * or clicked.
 */
package com.britezo.ovia.ui.fragment.profile

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle

import analytics.AnalyticsHelper

import apptentive.com.android.feedback.Apptentive

import coil.imageLoader
import coil.memory.MemoryCache

import com.dordevan.awssdkwrapper.AwsPhotoUpload
import com.dordevan.branding.theme.BrandingTheme
import com.dordevan.branding.theme.AppDimens.mediumSpacing
import com.dordevan.branding.theme.AppDimens.smallIconSize
import com.dordevan.branding.theme.AppDimens.smallSpacing
import com.dordevan.branding.theme.views.BrandAlertDialog
import com.dordevan.branding.theme.views.PersonalInfoStates
import com.dordevan.branding.theme.views.SectionHeader
import com.britezo.ovia.R
import com.britezo.ovia.application.BaseApplication
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.fragment.BaseComposeFragment
import com.britezo.ovia.ui.fragment.settings.EmailIdentityVerificationFragment
import com.britezo.ovia.ui.fragment.settings.common.EmailVerificationBanner
import com.britezo.ovia.ui.fragment.settings.common.SettingsGroup
import com.britezo.ovia.ui.fragment.settings.common.SettingsItem
import com.britezo.ovia.utils.FileStorageUtils
import com.britezo.ovia.utils.MediaActionsListener
import com.britezo.ovia.utils.MediaContentPicker

import phrase.PhraseBuilder as TemplateFormatter

import java.io.File
import java.util.Locale

import media.MediaActionsPicker

import upload.UploadKeyBuilder

/**
 * T fixes which ProfileModel subtype the section composables read, so a subclass can pass its own
 * model without casting.
 */
abstract class BaseProfileFragment<T : ProfileModel> :
    BaseComposeFragment(), MediaActionsListener, MediaContentPicker.Listener {

    /**
     * Open, so a subclass can override it with a more specific view model; the base default comes
     * from the fragment-scoped viewModels() delegate.
     */
    protected open val viewModel: BaseProfileViewModel by viewModels()
    /**
     * Assigned in onViewCreated; ProfilePicture reads it, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mediaActionsPicker: MediaActionsPicker
    private lateinit var mediaContentPicker: MediaContentPicker
    /**
     * Built in onViewCreated and used only for the US state row in PersonalInfo.
     */
    private lateinit var states: PersonalInfoStates

    /**
     * Registered in a property initializer because the Activity Result API rejects registration
     * once the fragment is past CREATED; results go to onHealthConditionsResult.
     */
    private val activityResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> onHealthConditionsResult(result) }

    override val screenName: String
        get() = "ProfileFragment"

    /**
     * Every legacy activity result, whatever its request code, goes to mediaContentPicker along
     * with this fragment.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        mediaContentPicker.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so edits made in the personal info or other launched screens
        // appear when the user comes back.
        viewModel.refreshProfile()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The user_name placeholder in the profile_title template is filled from
        // viewModel.userName once per view creation; nothing here updates the title afterwards.
        activity?.title = TemplateFormatter.from(resources, R.string.profile_title).put(
            "user_name",
            viewModel.userName
        ).format().toString()
        // Holds the state codes, the state names and the not_set text; PersonalInfo calls nameFor
        // with the model's state.
        states = PersonalInfoStates(
            resources.getStringArray(R.array.state_codes),
            resources.getStringArray(R.array.state_names),
            resources.getString(R.string.not_set)
        )
        // Bound to viewLifecycleOwner at STARTED: the menu is added when the view starts, removed
        // when it drops below STARTED and dropped when the view is destroyed, so a recreated view
        // adds no duplicate.
        requireActivity().addMenuProvider(
            object : MenuProvider {
                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                    menuInflater.inflate(R.menu.profile, menu)
                    // A custom action view takes its own clicks and they never reach
                    // onMenuItemSelected, so the click is handled here; onMenuItemSelected returns
                    // false so other providers can still handle items.
                    menu.findItem(R.id.action_profile_menu).actionView?.setOnClickListener {
                        viewModel.onMenuActionClicked()
                    }
                }

                override fun onMenuItemSelected(menuItem: MenuItem) = false
            },
            viewLifecycleOwner,
            Lifecycle.State.STARTED
        )
        // Passing this as the listener routes launchCamera, launchGallery and onDeleteAvatar back
        // to this fragment.
        mediaActionsPicker = MediaActionsPicker(requireActivity(), this)
        // initialize is called right after construction, before any photo or gallery request.
        mediaContentPicker = MediaContentPicker(this).also {
            it.initialize()
        }
    }

    @Composable
    override fun ComposableContent() {
        // TopContent is emitted before ProfileContent.
        TopContent()
        ProfileContent()
    }

    @Composable
    protected abstract fun TopContent()

    @Composable
    protected abstract fun ProfileContent()

    @Composable
    protected fun ProfilePicture(model: T) {
        // Needs mediaActionsPicker, so it must be composed only after onViewCreated.
        ProfileAvatar(
            model.avatarUrl,
            mediaActionsPicker,
            model.avatarState
        )
    }

    @Composable
    fun HealthConditions(model: T) {
        // Launching through activityResultLauncher sends the returned count to
        // onHealthConditionsResult; the click is also logged to analytics and sent as an
        // Apptentive event.
        HealthConditionsItem(
            selectedCount = model.healthConditionsCount,
            healthConditionsLabel = healthConditionsLabel,
            onClick = {
                val intent = BaseFragmentHolderActivity.createIntent(context, "HealthConditionsFragment")
                activityResultLauncher.launch(intent)
                trackSelection("Health conditions")
                Apptentive.engage("PrfSCXT")
            }
        )
    }

    @Composable
    protected fun PersonalInfo(
        model: T,
        modifier: Modifier = Modifier
    ) {
        // All rows share one onClick that opens PersonalInfoFragment, so tapping any row opens the
        // same editor.
        Column(modifier) {
            SectionHeader(stringResource(R.string.personal_info))
            val optionalText = stringResource(R.string.optional)
            SettingsGroup(
                {
                    SettingsItem(
                        title = stringResource(R.string.name),
                        content = model.name
                    )
                },
                {
                    SettingsItem(
                        title = stringResource(R.string.phone_number),
                        content = model.phoneNumber.ifEmpty { optionalText }
                    )
                },
                {
                    SettingsItem(
                        title = stringResource(R.string.email),
                        content = model.email
                    )
                },
                {
                    SettingsItem(
                        title = stringResource(R.string.birth_date),
                        content = model.birthDate
                    )
                },
                {
                    // An empty code shows not_set; otherwise Locale("", code).displayCountry names
                    // it in the default locale, e.g. "US" gives "United States" on an English
                    // device.
                    val country: String = if (model.countryCode.isEmpty()) {
                        stringResource(R.string.not_set)
                    } else {
                        Locale("", model.countryCode).displayCountry
                    }
                    SettingsItem(
                        title = stringResource(R.string.country),
                        content = country
                    )
                },
                {
                    // Case-sensitive match: only "US" shows the state row, while "us" or any other
                    // code leaves this slot empty.
                    if (model.countryCode == "US") {
                        SettingsItem(
                            title = stringResource(R.string.state),
                            content = states.nameFor(model.state)
                        )
                    }
                },
                {
                    // Last row of the group, so it draws no divider.
                    SettingsItem(
                        title = stringResource(R.string.zip_code),
                        content = model.zipCode.ifEmpty { optionalText },
                        showDivider = false
                    )
                },
                onClick = {
                    BaseFragmentHolderActivity.startFragment(context, "PersonalInfoFragment")
                    trackSelection("Personal info")
                },
                showDivider = false
            )
        }
    }

    /**
     * Shown as the trailing content of the health plan row for plus members only.
     */
    @Composable
    private fun OviaPlusMemberLabel() {
        Row(
            modifier = Modifier
                .padding(bottom = mediumSpacing),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.plus_member)
            )
            Icon(
                painter = painterResource(R.drawable.ic_plus_member),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = smallSpacing)
                    .size(smallIconSize),
                tint = BrandingTheme.colors.safebloom
            )
        }
    }

    @Composable
    protected fun MyHealthcareInfo(model: T, modifier: Modifier = Modifier) {
        Column(modifier) {
            SectionHeader(stringResource(R.string.my_healthcare_info))

            // A plus member gets empty text plus the label composable; a non-member gets the
            // not-member text and no trailing content.
            SettingsItem(
                title = stringResource(R.string.health_plan),
                content = if (model.isPlusMember) "" else stringResource(R.string.health_plan_not_member),
                onClickContent = if (model.isPlusMember) {
                    ({
                        OviaPlusMemberLabel()
                    })
                } else {
                    null
                },
                onClick = {
                    launchHealthPlan(requireContext(), "profile")
                    trackSelection("My Nimbus+ benefits")
                    Apptentive.engage("PrfHIXT")
                }
            )

            // Provider and hospital share one click target that calls the host-supplied
            // launchDoctorProvider.
            SettingsGroup(
                {
                    SettingsItem(
                        title = stringResource(R.string.doctor_provider),
                        content = model.provider.ifEmpty { stringResource(R.string.provider_empty_value) }
                    )
                },
                {
                    SettingsItem(
                        title = stringResource(R.string.hospital),
                        content = model.hospital.ifEmpty { stringResource(R.string.optional) },
                        showDivider = false
                    )
                },
                onClick = {
                    launchDoctorProvider(requireContext())
                    trackSelection("Doctor/provider, hospital")
                },
                showDivider = false
            )
        }
    }

    @Composable
    protected fun Footer(showPrivacySettings: Boolean) {
        ProfileFooter(
            showPrivacySettings = showPrivacySettings,
            onSettingsClick = ({
                // The host activity is finished after starting settings, so going back from
                // settings does not return to this screen; finish only schedules, so
                // trackSelection still runs.
                val intent = BaseFragmentHolderActivity.createIntent(activity, "SettingsFragment")
                startActivity(intent)
                requireActivity().finish()
                trackSelection("Settings")
            })
        )
    }

    @Composable
    protected fun AvatarUploadErrorDialog() {
        // Dismissing only tells the view model; whether the dialog shows is decided by the caller.
        avatarUploadErrorDialog(
            onDismiss = { viewModel.dismissDialog() }
        )
    }

    @Composable
    protected fun LogOutDialog() {
        // Accepting logs out with the "manual" reason; declining and dismissing both just close
        // the dialog through the view model.
        BrandAlertDialog(title = stringResource(id = R.string.log_out_title),
            text = stringResource(id = R.string.log_out_message),
            onDismiss = { viewModel.dismissDialog() },
            onAcceptIntent = { BaseApplication.getInstance().logOut("manual") },
            onDeclineIntent = { viewModel.dismissDialog() }
        )
    }

    /**
     * Called by mediaContentPicker with a local path; the key is built from the file and userId,
     * with the image flag set only when getMediaType reports IMAGE.
     */
    override fun onImageCreated(imgPath: String) {
        File(imgPath).let { file ->

            val uploadKey = UploadKeyBuilder(
                file,
                viewModel.userId,
                true
            ).setImage(FileStorageUtils.getMediaType(imgPath) ==
                    FileStorageUtils.MediaType.IMAGE)
                .create()

            // The public URL is built from the key before the upload, so the success callback can
            // hand it straight to updateAvatar.
            val avatarUrl = "https://s3.amazonaws.com/example-bucket/user_images/" + uploadKey
            // On success the view model gets the new URL and removeImageFromCache, so the stale
            // cached avatar is dropped; any failure goes to onAvatarUploadFailed.
            AwsPhotoUpload.getInstance(requireContext()).upload(
                uploadKey = uploadKey,
                file = file,
                onSuccess = { viewModel.updateAvatar(avatarUrl, ::removeImageFromCache) },
                onError = { viewModel.onAvatarUploadFailed() }
            )
        }
    }

    /**
     * Removes the "cacheAvatar" entry from Coil's disk and memory caches; it does nothing when the
     * fragment has no context or the loader has no such cache.
     */
    private fun removeImageFromCache() {
        context?.imageLoader?.diskCache?.remove("cacheAvatar")
        context?.imageLoader?.memoryCache?.remove(
            MemoryCache.Key("cacheAvatar")
        )
    }

    override fun launchCamera() {
        // The captured photo comes back through onActivityResult into mediaContentPicker.
        mediaContentPicker.takePhoto()
    }

    override fun launchGallery() {
        mediaContentPicker.pickFromGallery()
    }

    override fun onDeleteAvatar() {
        // Passing removeImageFromCache lets the view model clear the cached avatar once deletion
        // is done.
        viewModel.deleteAvatar(::removeImageFromCache)
    }

    @Composable
    protected fun EmailVerification(model: T) {
        // Nothing is emitted unless the model reports that the email still needs verification.
        if (model.needsEmailVerification) {
            EmailVerificationBanner(
                onClick = {
                    BaseFragmentHolderActivity.startFragmentWithArgs(
                        context, "EmailIdentityVerificationFragment",
                        EmailIdentityVerificationFragment.createArguments(true, 2)
                    )
                }
            )
        }
    }

    /**
     * Only RESULT_OK updates the count; a cancelled screen leaves the stored count unchanged.
     */
    private fun onHealthConditionsResult(result: ActivityResult) {
        val resultCode = result.resultCode
        if (resultCode == Activity.RESULT_OK) {
            val data = result.data
            var healthConditionsCount = 0
            // With no intent or no extras the count stays 0, and getInt also returns 0 when the
            // key is absent, so a missing value sets the count to 0.
            if (null != data && data.extras != null) {
                healthConditionsCount = data.extras!!.getInt("healthConditionsCount")
            }
            viewModel.updateHealthConditionsCount(healthConditionsCount)
        }
    }

    /**
     * Every selection is logged as a ProfileItemSelected event with the row label as its selection
     * value.
     */
    protected fun trackSelection(analyticValue: String) {
        AnalyticsHelper.trackEvent(
            "ProfileItemSelected",
            "selection",
            analyticValue
        )
    }

    /**
     * Set by the subclass or host; invoking it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var launchHealthPlan: (Context, String) -> Unit

    lateinit var launchDoctorProvider: (Context) -> Unit

    @JvmField
    var pickerRequestCode: Int = -1

    @JvmField
    var pickerResultCode: Int = -1

    /**
     * Read when HealthConditions composes, so it must be set before that row is drawn.
     */
    lateinit var healthConditionsLabel: String

    companion object
}
