package com.dordevan.biometrics

import app.AppPreferences
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.UiState

/**
 * Secure access settings: the PIN and biometrics switches read and write the preferences
 * directly; the content tells whether the biometrics row is offered.
 */
class SecureAccessViewModel(private val preferences: AppPreferences) :
    AbstractViewModel(UiState.ShowContent(ChildSelectorContent)) {

    fun preferences(): AppPreferences = preferences

    fun updateContent(biometricsAvailable: Boolean) {
        _uiState.value = UiState.ShowContent(
            if (biometricsAvailable) VerificationScreen else ChildSelectorContent
        )
    }
}
