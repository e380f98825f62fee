/*
 * Builds a Compose screen from the view model's UI state, with profile, sponsor, care team, health
 * profile and benefits sections, and turns taps into deep links, wallet flows and support
 * conversations. Two view model flows drive it. uiState picks the content list, a health
 * assessment launch or an error dialog. dialogState drives a loading overlay and one-shot
 * navigations, each cleared with resetDialogState after it fires. A profile photo change goes from
 * the photo action picker back through the DialogCallbacks methods to the content picker, then to
 * an upload; a successful upload stores the avatar URL and clears the cached image. Both pickers
 * are lateinit, so onViewCreated must run before any photo callback, and onDestroyView releases
 * the content picker it registered.
 */
package com.dordevan.health.ui

import android.net.Uri
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.fragment.app.viewModels
import analytics.Analytics
import app.AppPreferences
import careteam.AboutSection
import careteam.CareTeamSection
import careteam.CareTeamServices
import careteam.EnrolledHealthPrograms
import careteam.KnowledgeFaqDialog
import careteam.MyHealthProfileSection
import careteam.PhpSection
import careteam.SponsorSection
import careteam.myBenefits
import coil.imageLoader
import coil.memory.MemoryCache
import com.dordevan.awssdkwrapper.AwsPhotoUpload
import com.dordevan.branding.theme.ThemeColors.dividerColor
import com.dordevan.branding.theme.AppDimens.dividerThickness
import com.dordevan.branding.theme.AppDimens.horizontalPadding
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.branding.theme.views.ProgressIndicator
import com.dordevan.health.model.ContentTile
import com.dordevan.health.viewmodel.HealthAssessmentRequired as HealthAssessmentPrompt
import com.dordevan.health.viewmodel.UiDataContract as MyOviaPlusContent
import com.dordevan.health.viewmodel.MyOviaPlusDialogs
import com.dordevan.health.viewmodel.MyOviaPlusViewModel
import com.dordevan.helpshiftwrapper.MultilineString
import com.dordevan.wallet.FirstDollarWebAppActivity
import com.dordevan.wallet.GenericWalletError
import com.dordevan.wallet.WalletEnrollmentFragment
import com.dordevan.wallet.WalletVerificationFragment
import com.britezo.ovia.helpshift.HelpshiftHolderActivity
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.utils.DeepLinkUtils
import com.britezo.ovia.utils.DialogCallbacks
import com.britezo.ovia.utils.FileStorageUtils
import com.britezo.ovia.utils.MediaContentPicker
import com.britezo.ovia.viewmodel.ChildProfileDialogState
import com.britezo.ovia.viewmodel.UiState
import dagger.hilt.android.AndroidEntryPoint
import errordialog.GeneralizedErrorDialog
import errordialog.showErrorDialog
import export.UploadRequest
import extensions.addQueryParam
import healthdata.UiData
import interstitial.InterstitialConfigStore
import java.io.File
import javax.inject.Inject
import media.MediaActionsPicker
import resources.Strings
import snackbar.SnackbarUtils

/**
 * Hilt injects the lateinit fields before the fragment is used. As the DialogCallbacks
 * implementation, it receives whichever action the user picks in the photo options.
 */
@AndroidEntryPoint
internal class MyOviaPlusFragment : MyOviaPlusHiltFragmentBase(), DialogCallbacks {
    
    @Inject lateinit var analyticsHelper: InterstitialConfigStore
    /**
     * Supplies the health assessment completion flag checked on return, the user id used to build
     * upload requests, and storage for the new avatar URL.
     */
    @Inject lateinit var config: AppPreferences
    
    /**
     * Both pickers are assigned in onViewCreated; touching either before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mediaActionsPicker: MediaActionsPicker
    private lateinit var mediaContentPicker: MediaContentPicker
    
    /**
     * viewModels() scopes the view model to this fragment, so its state survives configuration
     * changes but not the fragment's removal.
     */
    private val viewModel: MyOviaPlusViewModel by viewModels()
    
    /**
     * Registered as the fragment is constructed, because the Activity Result API requires
     * registration before the fragment reaches STARTED.
     */
    private val activityResultLauncher = registerForActivityResult(StartActivityForResult()) { result ->
        onActivityResultReceived(result)
    }
    
    /**
     * Content and Dialogs read separate state flows, so a dialog or navigation can fire while the
     * list stays on screen.
     */
    @Composable
    override fun ComposableContent() {
        Content()
        Dialogs()
    }
    
    override fun getScreenName(): String = "MyOviaPlusFragment"
    
    override fun onViewCreated(view: android.view.View, savedInstanceState: android.os.Bundle?) {
        requireActivity().setTitle(Strings.myOviaPlusTitle)
        // This fragment is passed as the DialogCallbacks, so the chosen action comes back through
        // onError (gallery), onConfirm (camera), onDeleteAvatar or onCancel.
        mediaActionsPicker = MediaActionsPicker(requireActivity(), this)
        // register() here is paired with release() in onDestroyView, so each view lifecycle
        // registers exactly once.
        mediaContentPicker = MediaContentPicker(this).apply { register() }
    }
    
    override fun onResume() {
        super.onResume()
        // The timed event starts here and ends in onPause, so the recorded duration covers only
        // the time the screen is resumed. The view model is told about the same window.
        Analytics.startTimedEvent("MepViewedWithDuration")
        viewModel.onScreenVisible()
    }
    
    override fun onPause() {
        super.onPause()
        Analytics.endTimedEvent("MepViewedWithDuration")
        viewModel.onScreenHidden()
    }
    
    @Composable
    private fun Content() {
        // collectAsState recomposes Content on every uiState emission. States other than
        // ShowContent and Error draw nothing here.
        val state = viewModel.uiState.collectAsState().value
        when (state) {
            is UiState.ShowContent -> when (val type = state.type) {
                is MyOviaPlusContent -> HealthScreen(type.content)
                is HealthAssessmentPrompt -> LaunchedEffect(type) { showHealthAssessment() }
            }
            is UiState.Error -> {
                showErrorDialog(requireContext(), childFragmentManager)
            }
            else -> Unit
        }
    }
    
    @Composable
    private fun Dialogs() {
        // The Show branch casts its content to MyOviaPlusDialogs. Content of any other type throws
        // ClassCastException during composition.
        val dialogState = viewModel.dialogState.collectAsState().value
        when (dialogState) {
            is ChildProfileDialogState.Visible -> GeneralizedErrorDialog(viewModel::resetDialogState)
            is ChildProfileDialogState.Show -> when (val data = dialogState.content as MyOviaPlusDialogs) {
                is MyOviaPlusDialogs.Loading -> LoadingOverlay()
                is MyOviaPlusDialogs.InvalidWalletSso -> GenericWalletError(
                    onContactSupportClick = { openInvalidWalletSsoHelpshift(data) },
                    onDismiss = { viewModel.resetDialogState() }
                )
                is MyOviaPlusDialogs.FirstDollarWebApp -> {
                    // Each navigation case launches straight from composition and then resets the
                    // dialog state at once. The state falls back before the next recomposition, so
                    // the launch is not repeated.
                    openFirstDollarWebApp(data.url)
                    viewModel.resetDialogState()
                }
                is MyOviaPlusDialogs.WalletEnrollment -> {
                    launchWalletEnrollment(data.source)
                    viewModel.resetDialogState()
                }
                is MyOviaPlusDialogs.WalletVerification -> {
                    launchWalletVerification(data.source)
                    viewModel.resetDialogState()
                }
                is MyOviaPlusDialogs.WalletVerificationForUser -> {
                    launchWalletVerificationForUser(data.source, data.isExistingUser)
                    viewModel.resetDialogState()
                }
                is MyOviaPlusDialogs.OpenLink -> {
                    DeepLinkUtils.openLink(requireContext(), data.link)
                    viewModel.resetDialogState()
                }
            }
            else -> Unit
        }
    }
    
    @Composable
    private fun HealthScreen(content: UiData) {
        val listState = rememberLazyListState()
        
        // shouldScroll is the effect key, so the effect reruns only when isTermsOpen changes,
        // including to or from null when there are no coverage terms. It scrolls only when the
        // flag is true.
        val shouldScroll = content.benefits().coverageTerms()?.isTermsOpen
        LaunchedEffect(shouldScroll) {
            content.benefits().coverageTerms()?.let {
                if (it.isTermsOpen) {
                    // Each of the seven helper functions below emits exactly one item, indexes 0
                    // to 6, even when its body draws nothing. So index 9 is the third item emitted
                    // by myBenefits, if it emits at least three.
                    listState.scrollToItem(9)
                }
            }
        }
        
        LazyColumn(modifier = Modifier.fillMaxSize(), state = listState) {
            profileHeaderItem(content)
            descriptionItem(content)
            servicesItem(content)
            careTeamItem(content)
            plansItem(content)
            notificationBadgeItem(content)
            logoutItem(content)
            
            // The enroll and login actions go to the view model. Tile, view-all and wallet balance
            // taps open links directly through openLink.
            myBenefits(
                onEnrollFirstDollar = { viewModel.enrollFirstDollar() },
                onLoginCoverage = { viewModel.loginToCheckCoverage() },
                onLoginFirstDollar = { viewModel.loginToFirstDollar() },
                onTileClick = this@MyOviaPlusFragment::openContentTile,
                onViewAllClick = { openAllBenefits(content) },
                coverageState = content.benefits(),
                onWalletBalanceClick = { openLink(content.benefits().walletBalance().link()) }
            )
            aboutItem()
        }
    }
    
    // Profile header
    private fun LazyListScope.profileHeaderItem(content: UiData) {
        item {
            // Keyed on the avatar URL, so the flag is recomputed only when that URL changes. An
            // empty URL, or one ending in "/user.png", counts as a placeholder; any other URL does
            // not.
            val isPlaceholder = remember(content.profile().avatarUrl()) {
                mutableStateOf(
                    content.profile().avatarUrl().isEmpty() || content.profile().avatarUrl().endsWith("/user.png")
                )
            }
            KnowledgeFaqDialog(
                data = content.profile(),
                isPlaceholder = isPlaceholder.value,
                onPhotoClicked = {
                    if (isPlaceholder.value) {
                        // A placeholder avatar gets the add-photo options. A real avatar gets the
                        // edit options instead.
                        mediaActionsPicker.showAddPhotoOptions()
                    } else {
                        mediaActionsPicker.showEditPhotoOptions(11)
                    }
                }
            )
        }
    }
    
    // Program description
    private fun LazyListScope.descriptionItem(content: UiData) {
        item {
            // The sponsor section and its divider are skipped when the sponsor name is empty. The
            // item is still emitted, so later list indexes do not shift.
            if (content.profile().sponsor().name().isNotEmpty()) {
                SponsorSection(content.profile().sponsor())
                Divider(
                    modifier = Modifier.padding(horizontal = horizontalPadding),
                    thickness = dividerThickness,
                    color = dividerColor
                )
            }
        }
    }
    
    // About tile
    private fun LazyListScope.aboutItem() {
        item { AboutSection(onClick = { onAboutClicked() }) }
    }
    
    // Services tile
    private fun LazyListScope.servicesItem(content: UiData) {
        item {
            CareTeamSection(
                careTeam = content.careTeam(),
                onCallClick = { openMessageCareTeam(content) },
                onSeeAllClick = { openMessageCareTeamLink(content) }
            )
        }
    }
    
    // Care team services list
    private fun LazyListScope.careTeamItem(content: UiData) {
        item {
            // Arguments are positional. The second opens a tapped service tile's link, and the
            // third opens the all-services link.
            CareTeamServices(
                content.careTeam().services(),
                this@MyOviaPlusFragment::openCareTeamTile,
                { openAllServices(content) }
            )
        }
    }
    
    // Health plans
    private fun LazyListScope.plansItem(content: UiData) {
        item {
            MyHealthProfileSection(
                healthProfile = content.healthProfile(),
                onRetakeAssessmentClick = { openPrimaryPlanLink(content) },
                onRetakeScreenerClick = { openSecondaryPlanLink(content) },
                onReviewHealthConditionsClick = { openTertiaryPlanLink(content) }
            )
        }
    }
    
    // Notification badge
    private fun LazyListScope.notificationBadgeItem(content: UiData) {
        item {
            // Drawn only when there is a badge link. The empty item still occupies its index in
            // the list.
            if (content.healthProfile().badgeLink().isNotEmpty()) {
                PhpSection(
                    percentage = content.healthProfile().progress(),
                    onPrimaryActionButtonClicked = { openBadgeLink(content) }
                )
            }
        }
    }
    
    // Logout button
    private fun LazyListScope.logoutItem(content: UiData) {
        item {
            EnrolledHealthPrograms(
                onClick = { openLogoutLink(content) }
            )
        }
    }
    
    @Composable
    private fun LoadingOverlay() {
        // Fills the whole area with a tinted background and centers a progress indicator.
        // focusable(false) keeps the overlay out of focus traversal.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(ThemeColors.getColor54())
                .focusable(false),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            ProgressIndicator(containerColor = androidx.compose.ui.graphics.Color.Transparent)
        }
    }
    
    // Utils methods
    private fun onAboutClicked() = openAboutOviaHealth()
    
    private fun openContentTile(tile: ContentTile) {
        // The tile title is sent as the selection value before the tile's link opens.
        Analytics.trackEventWithValue("MepBenefitsTile", "selection", tile.title())
        openLink(tile.link())
    }
    
    private fun openAllBenefits(content: UiData) {
        Analytics.trackEventWithValue(
            "MepBenefitsTile",
            "selection",
            "view all benefits"
        )
        openLink(content.benefits().viewAllLink())
    }
    
    private fun launchWalletEnrollment(source: String) {
        WalletEnrollmentFragment.launch(requireActivity(), source)
    }
    
    private fun launchWalletVerification(source: String) {
        // Distinct request codes, 1 here and 2 below, tell the two verification launches apart.
        val requestCode = 1
        WalletVerificationFragment.launch(requireActivity(), source, requestCode)
    }
    
    private fun launchWalletVerificationForUser(source: String, isExistingUser: Boolean) {
        val requestCode = 2
        WalletVerificationFragment.launch(requireActivity(), source, requestCode, isExistingUser = isExistingUser)
    }
    
    private fun openInvalidWalletSsoHelpshift(data: MyOviaPlusDialogs.InvalidWalletSso) {
        // The invalid SSO URL is attached as a custom issue field keyed "invalid_wallet_sso_url",
        // so the support conversation opened below carries it.
        openHelpshift(hashMapOf("invalid_wallet_sso_url" to MultilineString(data.url.toString())))
    }
    
    private fun openHelpshift(helpshiftCustomIssueFields: HashMap<String, MultilineString>) {
        startActivity(
            HelpshiftHolderActivity.newIntent(requireActivity(), "helpshift_conversation", helpshiftCustomIssueFields)
        )
    }
    
    private fun openFirstDollarWebApp(url: String) {
        FirstDollarWebAppActivity.launch(requireContext(), url)
    }
    
    private fun showHealthAssessment() {
        Analytics.trackEvent("NativeHealthAssessmentWelcomeShown")
        val intent = BaseFragmentHolderActivity.createIntent(
            requireContext(),
            "HealthAssessmentIntro"
        )
        // Launched through the registered launcher, so onActivityResultReceived runs when the user
        // returns.
        activityResultLauncher.launch(intent)
    }
    
    private fun onActivityResultReceived(it: ActivityResult) {
        // The result code is not read; only the stored completion flag decides what happens. post
        // defers the back press until after the view's pending work. If the view is already gone,
        // nothing runs.
        view?.post {
            // Go back after returning from the health assessment unless it was completed
            if (!config.isHealthAssessmentCompleted()) {
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
        }
    }
    
    /**
     * UploadRequest builds the object name from the file, the user id and the public flag.
     * setIsImage is true only when the path's media type is IMAGE. The name returned by create()
     * is used both as the upload key and in the stored avatar URL.
     */
    private fun uploadProfilePicture(path: String) {
        val file = File(path)
        val fileName = UploadRequest(
            file,
            config.getBabyNamesUserId(),
            isPublic = true
        )
            .setIsImage(FileStorageUtils.getMediaType(path) == FileStorageUtils.MediaType.IMAGE)
            .create()
        // The avatar URL is stored only once the upload succeeds. It is built from the name
        // returned by create().
        AwsPhotoUpload.getInstance(requireContext())
            .upload(fileName, file,
                onSuccess = {
                    config.setUserAvatar("https://s3.amazonaws.com/example-bucket/user_images/" + fileName)
                    viewModel.updateProfilePicture(this::removeImageFromCache)
                },
                onFailure = { onUploadFailed(it) }
            )
    }
    
    /**
     * Removes the "cacheAvatar" entry from both of Coil's caches, so the avatar is fetched again
     * on its next load. When the fragment has no context, both calls do nothing.
     */
    private fun removeImageFromCache() {
        context?.imageLoader?.diskCache?.remove("cacheAvatar")
        context?.imageLoader?.memoryCache?.remove(MemoryCache.Key("cacheAvatar"))
    }
    
    private fun onUploadFailed(it: Exception) {
        // Clears the loading state that onError or onConfirm set before picking, then shows the
        // upload error message.
        viewModel.setLoading(false)
        SnackbarUtils.show(view, Strings.uploadError, -1)
    }

    private fun onGalleryImageSelected(imgPath: String) = uploadProfilePicture(imgPath)
    
    override fun onError() {
        // Loading is set before the picker opens, so the overlay stays up through picking and
        // uploading until success or onUploadFailed.
        viewModel.setLoading(true)
        mediaContentPicker.pickFromGallery(this::onGalleryImageSelected)
    }

    override fun onConfirm() {
        viewModel.setLoading(true)
        mediaContentPicker.takePhoto(this::onCameraImageSelected)
    }

    private fun onCameraImageSelected(imgPath: String) {
        uploadProfilePicture(imgPath)
    }
    
    override fun onDeleteAvatar() {
        viewModel.setLoading(true)
        // The view model receives the cache-clearing callback, so the avatar stored under the
        // "cacheAvatar" key can be evicted when the delete finishes.
        viewModel.deleteAvatar(this::removeImageFromCache)
    }

    override fun onCancel() {
        // no-op
    }
    
    override fun onDismiss() {
        super.onDismiss()
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with register() in onViewCreated. Because of this, photo callbacks must not arrive
        // after the view is destroyed.
        mediaContentPicker.release()
    }
    
    private fun openAboutOviaHealth() {
        val intent = BaseFragmentHolderActivity.createIntent(
            requireContext(),
            "AboutOviaHealthFragment"
        )
        requireContext().startActivity(intent)
    }

    private fun openPrimaryPlanLink(content: UiData) {
        openLink(content.healthProfile().primaryPlanLink())
    }

    private fun openSecondaryPlanLink(content: UiData) {
        openLink(content.healthProfile().secondaryPlanLink())
    }

    private fun openTertiaryPlanLink(content: UiData) {
        openLink(content.healthProfile().tertiaryPlanLink())
    }

    private fun openMessageCareTeam(content: UiData) {
        Analytics.trackEvent("MepMessageCareTeam")
        openLink(content.careTeam().messageLink())
    }
    
    private fun openMessageCareTeamLink(content: UiData) {
        openLink(content.careTeam().learnMore().link())
    }
    
    private fun openLink(link: String) {
        DeepLinkUtils.openLink(requireContext(), link)
    }

    private fun openCareTeamTile(tile: ContentTile) {
        openLink(tile.link())
        Analytics.trackEventWithValue(
            "MepCareTeamTile",
            "selection",
            tile.title()
        )
    }

    private fun openAllServices(content: UiData) {
        Analytics.trackEventWithValue(
            "MepCareTeamTile",
            "selection",
            "view all services"
        )
        openLink(content.careTeam().allServicesLink())
    }

    /**
     * Chooses the source value from progress. For example, 50 gives "mep-keep-going", 100 gives
     * "mep-review-checklist", and 0, negative values or anything above 100 give "mep-get-started".
     * The value is added to the link as the "source" query parameter.
     */
    private fun appendProgressSource(link: String, progress: Int): String {
        val sourceValue = when (progress) {
            in 1..99 -> "mep-keep-going"
            100 -> "mep-review-checklist"
            else -> "mep-get-started"
        }
        return Uri.parse(link).addQueryParam("source", sourceValue).toString()
    }
    
    private fun openBadgeLink(content: UiData) {
        // The badge link opens with the source parameter that matches the current progress.
        openLink(
            appendProgressSource(
                link = content.healthProfile().badgeLink(),
                progress = content.healthProfile().progress()
            )
        )
    }

    private fun openLogoutLink(content: UiData) {
        openLink(content.healthProfile().logoutLink())
    }
    
    companion object
}
