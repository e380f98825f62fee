/*
 * Shows the settings screen in Compose and routes each row tap to another screen, a system
 * settings page or a view model action. The screen body comes from the view model's uiState, and a
 * separate dialog layer comes from its dialogState. Each tap handler does its work and then logs
 * one analytics event through trackSettingSelection. The email and push screens are launched for a
 * result, and the counts they send back go to the view model, which feeds the subtitles. The
 * launcher lambdas and profileIntent are lateinit, so they must be assigned before the rows that
 * use them are tapped.
 */
package com.britezo.ovia.ui.fragment.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.core.os.bundleOf
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import apptentive.com.android.feedback.Apptentive
import app.BaseApplication
import app.resources.DrawableResources
import app.resources.MenuResources
import app.resources.StringRes
import app.resources.ViewIds
import app.torrera.ErrorScreen
import analytics.Analytics
import com.google.common.collect.ImmutableList
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.views.AlertDialog as ThemedAlertDialog
import com.dordevan.branding.theme.views.Avatar as avatar
import com.dordevan.branding.theme.views.Heading as heading
import com.dordevan.branding.theme.views.ProgressIndicator as progressIndicator
import com.britezo.ovia.model.DeviceAppIcon
import com.britezo.ovia.model.enums.StartWeekOn
import com.britezo.ovia.services.BaseSettingsWorker
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.activity.compliance.labcorpondemand.LabcorpOnDemandPersonalizationConsentActivity
import com.britezo.ovia.ui.activity.licenses.LicensesActivity
import com.britezo.ovia.viewmodel.ChildProfileDialogState
import com.britezo.ovia.viewmodel.UiState
import errordialog.ErrorMessageFactory
import phrase.PhraseBuilder
import alrimex.DataDialogs
import ui.settings.common.privacySettingsButton
import ui.settings.common.settingsColoredItem
import ui.settings.common.settingsItem
import ui.settings.common.settingsPrivacyPolicy
import snackbar.SnackbarUtils

class SettingsFragment : Hilt_SettingsFragment() {

    /**
     * The viewModels delegate scopes this view model to the fragment, so the same instance and its
     * state flows survive configuration changes.
     */
    private val viewModel by viewModels<SettingsViewModel>()

    /**
     * onProfileClick starts this intent. Reading it before it is assigned throws
     * UninitializedPropertyAccessException, so it must be set before the profile row can be
     * tapped.
     */
    lateinit var profileIntent: Intent

    /**
     * Each launch lambda gets requireContext() from its tap handler. Like profileIntent, each one
     * must be assigned before its row is tapped, or the lateinit access throws.
     */
    lateinit var launchSecureAccess: (Context) -> Unit

    lateinit var launchDevicesAndApps: (Context) -> Unit

    lateinit var launchAppThemes: (Context) -> Unit

    lateinit var launchDeleteAccount: (Context) -> Unit

    override fun getScreenName() = "SettingsFragment"

    /**
     * The launcher is created in a property initializer because registerForActivityResult must be
     * called before the fragment is created. Each result goes to handleEmailSubscriptionResult.
     */
    private val emailSettingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> handleEmailSubscriptionResult(result) }

    private val pushNotificationsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> handlePushNotificationResult(result) }

    /**
     * Only RESULT_OK is handled, so a cancelled screen leaves the shown count as it was.
     * updatedCount is null when the result has no intent or no extras. If the key is absent from
     * the extras, Bundle.getInt gives 0.
     */
    private fun handleEmailSubscriptionResult(result: androidx.activity.result.ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val updatedCount = result.data?.extras?.getInt("emailSubscriptionsCount")
            viewModel.updateEmailSubscriptionCount(updatedCount)
        }
    }

    /**
     * Works the same way as the email handler, but reads the push count key and updates the push
     * count in the view model.
     */
    private fun handlePushNotificationResult(result: androidx.activity.result.ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val updatedCount = result.data?.extras?.getInt("pushNotificationSubscriptionsCount")
            viewModel.updatePushSubscriptionCount(updatedCount)
        }
    }

    /**
     * Dialogs is composed next to SettingsScreen, whatever the uiState is. A dialog from
     * dialogState can therefore appear over the loading, error or content state.
     */
    @Composable
    override fun ComposableContent() {
        SettingsScreen()
        Dialogs()
    }

    @Composable
    private fun SettingsScreen() {
        // collectAsState recomposes this block on every uiState emission. The error branch's retry
        // button calls viewModel.reload() through onSettingsRetryClick.
        when (val state = viewModel.uiState.collectAsState().value) {
            is UiState.Error -> {
                ErrorScreen(
                    error = ErrorMessageFactory.create(LocalContext.current),
                    onRetryClick = ::onSettingsRetryClick
                )
            }

            UiState.Loading -> progressIndicator()

            is UiState.ShowContent -> {
                // The content payload is read as SettingsContent, and Loaded is the only variant
                // that renders here.
                when (val data = state.type as SettingsContent) {
                    is SettingsContent.Loaded -> Content(data.state)
                }
            }
        }
    }

    @Composable
    private fun Content(state: SettingsState) {
        // The sections are stacked in call order inside one scrolling column.
        // navigationBarsPadding keeps the last rows clear of the system navigation bar.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .navigationBarsPadding()
        ) {
            AccountSecurity(state.remindersEnabled, state.deviceAppIcons)
            Notifications(state.emailSubscriptionCount, state.pushSubscriptionCount)
            AppPreferences(state.startWeekOn, state.cycleLength)
            DataUseAndPrivacy(state.showHelpLink, state.showResetAccount)
            BottomLinks(state.avatarUrl, state.hideSubscriptions)
        }
    }

    private fun onSettingsRetryClick() {
        viewModel.reload()
    }

    /**
     * Opens the holder activity with the fragment name as a string, then logs the selection.
     */
    private fun openChangePassword() {
        BaseFragmentHolderActivity.launch(context, "ChangePasswordFragment")
        trackSettingSelection("Change password")
    }

    @Composable
    private fun BottomLinks(avatarUrl: String?, showPrivacyButton: Boolean) {
        Column {
            // The profile row shows the avatar, or the placeholder drawable when avatarUrl is
            // null. A fixed cacheKey is passed to the avatar. A tap goes to onProfileClick.
            settingsColoredItem(
                stringResource(StringRes.SHOW_AS),
                {
                    avatar(
                        avatarUrl = avatarUrl,
                        placeholderRes = DrawableResources.AVATAR_PLACEHOLDER,
                        avatarSize = AppDimens.avatarSize(),
                        cacheKey = "cacheAvatar"
                    )
                },
                ::onProfileClick
            )
            // The privacy composables get the same event name that trackSettingSelection logs.
            settingsPrivacyPolicy("SettingsItemSelected")
            if (showPrivacyButton) {
                privacySettingsButton("SettingsItemSelected")
            }
        }
    }

    /**
     * The hosting activity is finished after the profile starts, so Back does not return to
     * settings. finish() only schedules the close, so the analytics call on the next lines still
     * runs.
     */
    private fun onProfileClick() {
        startActivity(profileIntent)
        requireActivity().finish()
        trackSettingSelection("Profile")
    }

    @Composable
    private fun AccountSecurity(
        hasUserReminders: Boolean,
        accountLinkedApps: ImmutableList<DeviceAppIcon>
    ) {
        Column {
            heading(stringResource(StringRes.SETTINGS_ACCOUNT_SECURITY))
            settingsItem(
                name = stringResource(StringRes.SETTINGS_ACCOUNT_SECURITY_CHANGE_PASSWORD),
                onClick = ::openChangePassword
            )
            // The row's content description reads as reminders on or off, depending on
            // hasUserReminders.
            settingsItem(
                name = stringResource(StringRes.SECURE_ACCESS),
                onClick = ::onSecureAccessClick,
                contentDescription = stringResource(
                    if (hasUserReminders) {
                        StringRes.AUTH_REMINDER_STATUS_ON
                    } else {
                        StringRes.AUTH_REMINDER_STATUS_OFF
                    }
                )
            )
            // The devices row appears only when there is at least one linked app icon. The icons
            // are drawn inline as the row's content, and the divider is turned off because this is
            // the section's last row.
            if (accountLinkedApps.isNotEmpty()) {
                settingsItem(
                    name = stringResource(StringRes.AppsDevices),
                    onClick = ::onDevicesAndAppsClick,
                    content = {
                        deviceAppIcons(accountLinkedApps)
                    },
                    showDivider = false
                )
            }
        }
    }

    private fun onSecureAccessClick() {
        launchSecureAccess(requireContext())
        trackSettingSelection("Secure access")
    }

    /**
     * Every tap handler ends here. The selection label is a fixed English string for each row, so
     * the logged values do not change with the device language.
     */
    private fun trackSettingSelection(selection: String) {
        Analytics.logEvent("SettingsItemSelected", "selection", selection)
    }

    private fun onDevicesAndAppsClick() {
        launchDevicesAndApps(requireContext())
        trackSettingSelection("Devices & apps")
    }

    @Composable
    private fun deviceAppIcons(icons: ImmutableList<DeviceAppIcon>) {
        // The icons keep their list order. They are spaced evenly and cropped to one fixed size,
        // and each one carries its own content description.
        Row(
            modifier = Modifier.padding(bottom = AppDimens.iconsBottomPadding()),
            horizontalArrangement = Arrangement.spacedBy(AppDimens.iconsSpacing())
        ) {
            icons.forEach { deviceAppIcon ->
                Image(
                    painter = painterResource(deviceAppIcon.drawableRes),
                    contentDescription = deviceAppIcon.contentDescription,
                    modifier = Modifier.size(AppDimens.iconSize()),
                    contentScale = ContentScale.Crop
                )
            }
        }
    }

    @Composable
    private fun AppPreferences(startWeekOn: StartWeekOn, cycleLength: Int) {
        Column {
            heading(stringResource(StringRes.SETTINGS_APP_PREFERENCES))
            settingsItem(
                name = stringResource(StringRes.SETTINGS_APP_PREFERENCES_UNITS),
                onClick = ::onUnitsClick
            )
            // The week-start subtitle is built from the enum with requireContext() while
            // composing.
            settingsItem(
                name = stringResource(StringRes.START_WEEK_ON),
                contentDescription = startWeekOn.getContentDescription(requireContext()),
                onClick = ::onStartWeekOnClick
            )
            // A string resource id here; -1 means there is no color theme to show
            if (cycleLength != -1) {
                settingsItem(
                    name = stringResource(StringRes.PREF_THEME_TITLE),
                    contentDescription = stringResource(cycleLength),
                    onClick = ::onColorThemesClick
                )
            }
            settingsItem(
                name = stringResource(StringRes.SETTINGS_APP_PREFERENCES_LANGUAGE),
                onClick = ::onLanguageClick,
                showDivider = false
            )
        }
    }

    private fun onUnitsClick() {
        BaseFragmentHolderActivity.launch(context, "UnitsFragment")
        trackSettingSelection("Units")
    }

    private fun onStartWeekOnClick() {
        BaseFragmentHolderActivity.launch(context, "StartWeekOnFragment")
        trackSettingSelection("Start week on")
    }

    private fun onColorThemesClick() {
        launchAppThemes(requireContext())
        trackSettingSelection("Color themes")
    }

    /**
     * Opens the system locale settings instead of an in-app screen, then logs the selection and
     * fires an Apptentive engagement event.
     */
    private fun onLanguageClick() {
        startActivity(Intent(Settings.ACTION_LOCALE_SETTINGS))
        trackSettingSelection("Language")
        Apptentive.engage("SettingsLanguageTapped")
    }

    @Composable
    private fun Notifications(emailSubscriptionCount: Int, pushSubscriptionCount: Int) {
        Column {
            heading(stringResource(StringRes.SETTINGS_NOTIFICATIONS))
            settingsItem(
                name = stringResource(StringRes.SETTINGS_NOTIFICATIONS_EMAIL),
                contentDescription = formatSubscriptionCount(emailSubscriptionCount),
                onClick = ::onEmailSettingsClick
            )
            settingsItem(
                name = stringResource(StringRes.PUSH_NOTIFICATIONS),
                contentDescription = formatSubscriptionCount(pushSubscriptionCount),
                onClick = ::onPushNotificationsClick,
                showDivider = false
            )
        }
    }

    /**
     * Builds the notification row subtitles. A count of 0 gives the LOW_NOTIFICATIONS string.
     * Int.MAX_VALUE puts the ALL string into the amount placeholder. Any other count is inserted
     * as digits, so a count of 3 fills amount with "3".
     */
    private fun formatSubscriptionCount(subscriptionCount: Int): String {
        return when (subscriptionCount) {
            0 -> getString(StringRes.LOW_NOTIFICATIONS)
            else -> {
                PhraseBuilder.from(
                    context,
                    StringRes.CURRENT_SUBSCRIPTIONS
                ).put(
                    "amount",
                    when (subscriptionCount) {
                        Int.MAX_VALUE -> getString(StringRes.ALL)
                        else -> subscriptionCount.toString()
                    }
                ).format().toString()
            }
        }
    }

    /**
     * Launched through emailSettingsLauncher instead of startActivity, so the updated count comes
     * back to handleEmailSubscriptionResult.
     */
    private fun onEmailSettingsClick() {
        val intent = BaseFragmentHolderActivity
            .createIntent(requireContext(), "EmailSettingsFragment")
        emailSettingsLauncher.launch(intent)
        trackSettingSelection("Email settings")
    }

    /**
     * Uses pushNotificationsLauncher, so the result reaches handlePushNotificationResult.
     */
    private fun onPushNotificationsClick() {
        val intent = BaseFragmentHolderActivity
            .createIntent(requireContext(), "PushNotificationsFragment")
        pushNotificationsLauncher.launch(intent)
        trackSettingSelection("Push notifications")
    }

    @Composable
    private fun DataUseAndPrivacy(showHelpLink: Boolean, showResetAccount: Boolean) {
        Column {
            heading(stringResource(StringRes.DATA_USE_AND_PRIVACY))
            settingsItem(
                stringResource(StringRes.SETTINGS_EXPORT_DATA),
                onClick = ::onExportDataClick
            )
            settingsItem(
                stringResource(StringRes.SETTINGS_DELETE_ACCOUNT),
                onClick = ::onDeleteAccountClick
            )
            // The reset row appears only when showResetAccount is true. Its handler calls
            // viewModel.resetAccount().
            if (showResetAccount) {
                settingsItem(
                    name = stringResource(StringRes.RESET_MY_FAMILY_ACCOUNT),
                    onClick = ::onResetAccountClick
                )
            }
            settingsItem(
                name = stringResource(StringRes.SETTINGS_DATA_USAGE),
                onClick = ::onDataUsageClick
            )
            settingsItem(
                name = stringResource(StringRes.SETTINGS_LICENSE_TITLE),
                onClick = ::onLicensesClick,
                showDivider = false
            )
            // The help link row, when shown, sits below the licenses row.
            if (showHelpLink) {
                settingsItem(
                    name = stringResource(StringRes.LABCORP_SAFE_HARBOR_SETTING),
                    onClick = ::onLabcorpSettingsClick
                )
            }
        }
    }

    /**
     * The export itself runs in the view model. Its outcome reaches the screen as a DataExport
     * event handled in Dialogs.
     */
    private fun onExportDataClick() {
        viewModel.exportData()
        trackSettingSelection("Export my data")
    }

    private fun onDeleteAccountClick() {
        launchDeleteAccount(requireContext())
        trackSettingSelection("Delete my account")
    }

    /**
     * Dialogs handles a ResetAccount event, and that dialog's OK button calls
     * viewModel.onResetAccountOkButtonClicked.
     */
    private fun onResetAccountClick() {
        viewModel.resetAccount()
        trackSettingSelection("Reset my account")
    }

    private fun onDataUsageClick() {
        viewModel.openDataUsage()
        trackSettingSelection("How is my data used?")
    }

    private fun onLicensesClick() {
        startActivity(Intent(requireContext(), LicensesActivity::class.java))
        trackSettingSelection("Licenses")
    }

    /**
     * The settings_mode extra is set to true when the consent activity is opened from this screen.
     */
    private fun onLabcorpSettingsClick() {
        val intent = Intent(
            requireContext(),
            LabcorpOnDemandPersonalizationConsentActivity::class.java
        ).apply {
            putExtras(bundleOf("settings_mode" to true))
        }
        startActivity(intent)
        trackSettingSelection("LabcorpContentSettings")
    }

    @Composable
    private fun Dialogs() {
        // Nothing is drawn unless dialogState is ShowContent. Its dialog payload is then read as a
        // SettingsEvent.
        val state = viewModel.dialogState.collectAsState().value
        if (state is ChildProfileDialogState.ShowContent) {
            when (val event = state.dialog as SettingsEvent) {
                is SettingsEvent.DataExport -> {
                    val message = if (event.isSuccess) {
                        stringResource(StringRes.DATA_EXPORT_SUCCESS)
                    } else {
                        stringResource(StringRes.DATA_EXPORT_FAILURE)
                    }
                    // The effect is keyed on the event, so the worker enqueue and the snackbar run
                    // once for each distinct event, not on every recomposition. The worker is
                    // enqueued only on success, while the snackbar shows in both cases. The
                    // message is resolved while composing, because stringResource cannot be called
                    // inside the effect.
                    LaunchedEffect(event) {
                        if (event.isSuccess) {
                            BaseSettingsWorker.enqueue(requireContext())
                        }
                        // The snackbar is anchored to the fragment's root view.
                        SnackbarUtils.make(view, message, 0).show()
                    }
                }

                is SettingsEvent.ResetAccount ->
                    DataDialogs.ResetAccountDialog(::onPromptDismiss, viewModel::onResetAccountOkButtonClicked)

                is SettingsEvent.HowIsDataUsed ->
                    DataDialogs.HowIsDataUsedErrorDialog(
                        message = event.message,
                        onRetryClick = ::onNetworkRetry,
                        onDismiss = ::onNetworkDialogDismiss
                    )

                is SettingsEvent.DataPrivacyError ->
                    DataDialogs.DataPrivacyErrorDialog(
                        message = event.message,
                        onRetryClick = ::onErrorDialogRetry,
                        onDismiss = ::onErrorDialogDismiss
                    )

                is SettingsEvent.ResetAccountSuccess -> {
                    // The title depends on event.isSuccess, while the body text is the same in
                    // both cases. Confirm calls acknowledgeResetResult, and a dismiss request
                    // calls dismissDialog.
                    ThemedAlertDialog(
                        title = when {
                            event.isSuccess -> stringResource(StringRes.RESET_MY_FAMILY_ACCOUNT_SUCCESS_TITLE)
                            else -> stringResource(StringRes.DATA_SETTINGS_SOMETHING_WRONG)
                        },
                        text = stringResource(StringRes.LINK_LABC_ACCOUNT_SUCCESS_DIALOG_CONFIRM_LABEL),
                        confirmText = stringResource(StringRes.OK),
                        onConfirm = ::onAlertRetry,
                        onDismissRequest = ::onAlertDismiss
                    )
                }

                is SettingsEvent.LogOut -> {
                    // Confirming logs out through the application instance with the "manual"
                    // reason. Dismissing or tapping outside only closes the dialog.
                    ThemedAlertDialog(
                        title = stringResource(StringRes.RESET_MANUAL_SUCCESS),
                        confirmText = stringResource(StringRes.OK),
                        onDismiss = ::onSecureDialogDismiss,
                        onConfirm = ::onManualRetryClick,
                        onDismissRequest = ::onSecureDialogDismiss
                    )
                }
            }
        }
    }

    private fun onManualRetryClick() {
        BaseApplication.getInstance().logout("manual")
    }

    /**
     * Each dismiss handler below calls viewModel.dismissDialog(). They are kept apart only so each
     * dialog has its own callback.
     */
    private fun onSecureDialogDismiss() {
        viewModel.dismissDialog()
    }

    /**
     * The two retry handlers differ only in the number they pass to viewModel.retry.
     */
    private fun onErrorDialogRetry() {
        viewModel.retry(1071)
    }

    private fun onErrorDialogDismiss() {
        viewModel.dismissDialog()
    }

    private fun onNetworkRetry() {
        viewModel.retry(1177)
    }

    private fun onNetworkDialogDismiss() {
        viewModel.dismissDialog()
    }

    private fun onPromptDismiss() {
        viewModel.dismissDialog()
    }

    private fun onAlertRetry() {
        viewModel.acknowledgeResetResult()
    }

    private fun onAlertDismiss() {
        viewModel.dismissDialog()
    }

    /**
     * Sets the activity title and adds the settings menu. The provider is tied to
     * viewLifecycleOwner at STARTED, so the menu is shown only while the view is started and is
     * removed when the view is destroyed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        activity?.setTitle(StringRes.SETTINGS)
        requireActivity().addMenuProvider(
            object : MenuProvider {
                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                    menuInflater.inflate(MenuResources.SETTINGS_MENU, menu)
                    // If the action item has no action view, the safe call skips the listener.
                    // Taps on that view go to viewModel.onMenuActionClick().
                    menu.findItem(ViewIds.MENU_ITEM_ACTION).actionView?.setOnClickListener {
                        viewModel.onMenuActionClick()
                    }
                }

                // Returns false so menu selections are not consumed here. The action item is
                // handled through its action view's click listener.
                override fun onMenuItemSelected(menuItem: MenuItem): Boolean = false
            },
            viewLifecycleOwner,
            Lifecycle.State.STARTED
        )
    }

    override fun onResume() {
        super.onResume()
        // Refreshes each time the fragment resumes, for example after returning from a screen
        // started by one of the rows.
        viewModel.refresh()
    }

    companion object
}
