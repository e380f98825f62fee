package com.britezo.ovia.ui.fragment.settings

import com.britezo.ovia.viewmodel.ViewModelContract

/**
 * Dialog payloads sent through dialogState; ResetAccountSuccess carries both the success and
 * failure outcomes.
 */
internal sealed interface SettingsEvent : ViewModelContract {

    data class ResetAccount(val isPregnancyMode: Boolean) : SettingsEvent
    data class ResetAccountSuccess(val isSuccess: Boolean) : SettingsEvent
    data class DataExport(val email: String) : SettingsEvent
    data object DataPrivacyError : SettingsEvent
    data class HowIsDataUsed(val email: String) : SettingsEvent
    data object LogOut : SettingsEvent
}
