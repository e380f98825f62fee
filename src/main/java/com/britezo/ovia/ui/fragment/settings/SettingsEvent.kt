package com.britezo.ovia.ui.fragment.settings

import com.britezo.ovia.viewmodel.ViewModelContract

/**
 * Dialog payloads sent through dialogState; ResetAccountSuccess carries both the success and
 * failure outcomes.
 */
internal sealed interface SettingsEvent : ViewModelContract {

    data class ResetAccount(val isPregnancyMode: Boolean) : SettingsEvent
    data class ResetAccountSuccess(val isSuccess: Boolean) : SettingsEvent
    /** isSuccess: the export request went through (the screen then shows its snackbar). */
    data class DataExport(val email: String, val isSuccess: Boolean = false) : SettingsEvent
    data object DataPrivacyError : SettingsEvent {
        /** No text of its own: the dialog shows its standard failure message. */
        val message: String? get() = null
    }
    data class HowIsDataUsed(val email: String) : SettingsEvent {
        /** The screen's name for the address the disclosure dialog shows. */
        val message: String get() = email
    }
    data object LogOut : SettingsEvent
}
