/*
 * Holds the state behind a general data-processing consent prompt. The screen starts as Pending
 * content, and the user toggles consentState. submitConsent validates the toggle before saving.
 * Saving sends a property update to the repository, records consent in AppPreferences, then
 * switches the UI state to Saved.
 */
package com.britezo.ovia.ui.activity.compliance

import androidx.lifecycle.viewModelScope
import com.britezo.ovia.network.OviaRepository
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.FormField
import com.britezo.ovia.viewmodel.UiState
import app.AppPreferences
import resources.R

class GeneralDataProcessingConsentInterstitialViewModel(
    private val repository: OviaRepository,
    private val config: AppPreferences,
) : AbstractViewModel(
    UiState.ShowContent(GeneralDataProcessingConsentInterstitialState.Pending)
) {
    val consentState: FormField<Boolean> = FormField(
        value = false,
        labelResId = R.string.general_consent_toggle_label,
        errorMessage = R.string.consent_error
    ).apply {
        // The field is only valid once consent has been given
        validator = { it.value as Boolean }
    }

    private fun saveUserConsent() {
        launchRequest(viewModelScope) {
            repository.updateProperties(mapOf("326" to 1))
            config.setGeneralConsentStatus(true)
            // Saved is set only after both writes inside the launchRequest block have run.
            mutableState.value = UiState.ShowContent(GeneralDataProcessingConsentInterstitialState.Saved)
        }
    }

    /**
     * A false toggle fails the validator, so nothing is saved until consent is given.
     */
    fun submitConsent() {
        consentState.validate()
        if (consentState.isValid()) {
            saveUserConsent()
        }
    }
}
