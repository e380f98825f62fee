/*
 * Backs the settings screen by building one SettingsState from AppPreferences and loading
 * subscription counts from OviaRepository when it is created. User actions become SettingsEvent
 * dialogs posted on dialogState. Repository work runs through doJob on viewModelScope, with error
 * callbacks that post failure dialogs. The short aliases near the end map the screen's action
 * names onto these methods.
 */
package com.britezo.ovia.ui.fragment.settings

import androidx.lifecycle.viewModelScope
import app.AppPreferences
import com.google.common.collect.ImmutableList
import com.britezo.ovia.model.DeviceAppIcon
import com.britezo.ovia.model.enums.AppMode
import com.britezo.ovia.model.enums.StartWeekOn
import com.britezo.ovia.network.OviaRepository
import com.britezo.ovia.utils.AppUtils
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.ErrorType
import com.britezo.ovia.viewmodel.ChildProfileDialogState as ProfileDialogState
import com.britezo.ovia.viewmodel.UiState
import restrictions.StateRestrictionChecker

internal class SettingsViewModel(
    private val repository: OviaRepository,
    private val config: AppPreferences,
    deviceAppIcons: List<DeviceAppIcon?>,
    showResetAccount: Boolean,
    private val resetTimeline: Boolean,
) : AbstractViewModel() {

    /**
     * These flags are read from config once, so later preference changes do not update them.
     */
    val settingsState = SettingsState(
        deviceAppIcons = ImmutableList.copyOf(deviceAppIcons),
        showResetAccount = showResetAccount,
        hideSubscriptions = AppUtils.isUsUser(config).not(),
        // Only US users outside parenting and enterprise mode, and not in a restricted state
        showHelpLink = with(config) {
            if (appMode != AppMode.PARENTING && isUserEnterprise.not() && AppUtils.isUsUser(this)) {
                StateRestrictionChecker.isRestricted(userCountryCode, userUsState).not()
            } else false
        }
    )

    init {
        // Runs on construction, so the counts start loading before the screen asks; reload repeats
        // the same fetch.
        getSubscriptionCounts()
    }

    fun showResetAccountDialog() {
        // isPregnancyMode is true only for PREGNANCY; PARENTING and every other mode give false.
        dialogState().value = ProfileDialogState.ShowContent(SettingsEvent.ResetAccount(config.appMode == AppMode.PREGNANCY))
    }

    fun onResetAccountOkButtonClicked() {
        viewModelScope.doJob(onError = ::onResetAccountError) {
            repository.resetAccount()
            // The flag is set only when the view model was built with resetTimeline, and only
            // after resetAccount returns without throwing.
            if (resetTimeline) {
                config.isAccountReset = true
            }

            // If resetAccount throws, this line is skipped and onResetAccountError posts the same
            // event with isSuccess false.
            dialogState().value = ProfileDialogState.ShowContent(SettingsEvent.ResetAccountSuccess(isSuccess = true))
        }
    }

    fun refreshSettings() {
        with(settingsState) {
            avatarUrl = config.userAvatar
            remindersEnabled = config.hasPin()
            startWeekOn = StartWeekOn.fromInt(config.startWeekOn)
            cycleLength = config.unsetValue
        }
    }

    fun updateEmailSubscriptionCount(count: Int?) {
        // Mapping null to 0 keeps a loaded count apart from the initial -1.
        settingsState.emailSubscriptionCount = count ?: 0
    }

    fun updatePushSubscriptionCount(count: Int?) {
        settingsState.pushSubscriptionCount = count ?: 0
    }

    fun getSubscriptionCounts() {
        viewModelScope.doJob {
            // Both counts are requested one after the other and stored only after both return, so
            // a failure in either call leaves both fields unchanged and posts no Loaded state.
            val emailCount = repository.getEmailSubscriptionCount()

            val pushCount = repository.getPushNotificationSubscriptionCount()
            updateEmailSubscriptionCount(emailCount)
            updatePushSubscriptionCount(pushCount)

            // Loaded wraps this same state object, so later writes to its Compose fields, such as
            // those from refreshSettings, reach the screen without a new UiState.
            uiState().value = UiState.ShowContent(SettingsContent.Loaded(settingsState))
        }
    }

    fun showDataExport() {
        dialogState().value = ProfileDialogState.ShowContent(SettingsEvent.DataExport(config.userEmail))
    }

    fun onDataPrivacyOkButtonClicked(property: Int) {
        // Only a failure produces a dialog here; success posts nothing, unlike exportData.
        viewModelScope.doJob(onError = ::onDataPrivacyError) {
            repository.dataPrivacyExportRequest(property)
        }
    }

    fun showHowIsDataUsed() {
        dialogState().value = ProfileDialogState.ShowContent(SettingsEvent.HowIsDataUsed(config.userEmail))
    }

    fun showLogOut() {
        dialogState().value = ProfileDialogState.ShowContent(SettingsEvent.LogOut)
    }

    // The names the settings screen calls these actions by.
    fun reload() = getSubscriptionCounts()
    fun refresh() = refreshSettings()
    // The screen's export row sends the export request (1071) right away and reports the result:
    // success as DataExport with isSuccess, a failure as DataPrivacyError (with retry).
    fun exportData() = viewModelScope.doJob(onError = ::onDataPrivacyError) {
        repository.dataPrivacyExportRequest(1071)
        dialogState().value = ProfileDialogState.ShowContent(SettingsEvent.DataExport(config.userEmail, isSuccess = true))
    }
    fun resetAccount() = showResetAccountDialog()
    fun openDataUsage() = showHowIsDataUsed()
    fun onMenuActionClick() = showLogOut()
    /**
     * Resends with the caller's property instead of the fixed value that exportData uses.
     */
    fun retry(property: Int) = onDataPrivacyOkButtonClicked(property)
    fun acknowledgeResetResult() = dismissDialog()

    private fun onResetAccountError(exception: Exception, type: ErrorType?) {
        dialogState().value = ProfileDialogState.ShowContent(SettingsEvent.ResetAccountSuccess(isSuccess = false))
    }

    /**
     * Both export paths share this handler, so a failure from either one shows the same
     * DataPrivacyError dialog; the exception and type are not used.
     */
    private fun onDataPrivacyError(exception: Exception, type: ErrorType?) {
        dialogState().value = ProfileDialogState.ShowContent(SettingsEvent.DataPrivacyError)
    }
}
