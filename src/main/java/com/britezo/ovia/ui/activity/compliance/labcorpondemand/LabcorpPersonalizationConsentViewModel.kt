/*
 * Holds the consent choice for one screen and saves it to the server and to local preferences. The
 * settings_mode saved-state argument picks whether the screen shows as settings or as an
 * interstitial, and it also picks which analytics event is logged. Both remindLater and confirm go
 * through saveValue. saveValue sends a request only when the chosen value differs from the stored
 * one, and every path ends by posting Dismiss.
 */
package com.britezo.ovia.ui.activity.compliance.labcorpondemand

import analytics.Analytics
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.AppPreferences
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.FormField
import com.britezo.ovia.viewmodel.UiState

class LabcorpPersonalizationConsentViewModel(
    private val restService: OviaRestService,
    private val config: AppPreferences,
    savedStateHandle: SavedStateHandle,
) : AbstractViewModel() {

    /**
     * A missing argument falls back to false, which gives the interstitial mode.
     */
    private val settingsMode = savedStateHandle[SETTINGS_MODE] as Boolean? ?: false

    private val initialValue = config.labcorpConsentStatus

    /**
     * Only a stored value of 1 starts the box checked; 0 or any other value starts it unchecked.
     */
    val consentState = FormField(initialValue == 1)

    init {
        (if (settingsMode) LabcorpPersonalizationConsentAction.ShowSettings.INSTANCE else LabcorpPersonalizationConsentAction.ShowInterstitial.INSTANCE).let {
            mUiState.value = UiState.ShowContent(it)
        }
        consentState.setValidator { it.value }
    }

    /**
     * Clearing the field first makes a remind-later count as an opt-out: a stored 1 becomes 0 and
     * is sent, while a stored 0 only dismisses and logs nothing.
     */
    fun remindLater() {
        consentState.value = false

        saveValue {
            logDismissed()
        }
    }

    fun confirm() {
        saveValue {
            logSelection()
        }
    }

    private fun saveValue(logAnalytics: () -> Unit) {
        val value = if (consentState.value) OPTED_IN else OPTED_OUT
        // With no change there is no request and no analytics event; the screen is simply
        // dismissed.
        if (value != initialValue) {
            launchRequest(viewModelScope) {
                val builder = UpdatableBuilder.Builder().addTimestampKeyValueProperty(
                    "318",
                    "4",
                    value,
                    true
                ).build()

                // The preference, event and Dismiss run only after updateData returns without
                // throwing; a failure shows the error screen.
                restService.updateData(builder)
                config.labcorpConsentStatus = value
                logAnalytics()
                mUiState.value = UiState.ShowContent(LabcorpPersonalizationConsentAction.Dismiss.INSTANCE)
            }
        } else {
            mUiState.value = UiState.ShowContent(LabcorpPersonalizationConsentAction.Dismiss.INSTANCE)
        }
    }

    private fun logDismissed() {
        Analytics.logEvent(EVENT_INTERSTITIAL_DISMISSED, "selection", "remind me")
    }

    /**
     * The event name depends on the mode, while the selection text follows the field's current
     * value.
     */
    private fun logSelection() {
        Analytics.logEvent(
            if (settingsMode) EVENT_CHANGES_SAVED else EVENT_INTERSTITIAL_DISMISSED,
            "selection",
            if (consentState.value) "opted in" else "opted out"
        )
    }

    companion object {
        private const val SETTINGS_MODE = "settings_mode"
        private const val OPTED_IN = 1
        private const val OPTED_OUT = 0
        private const val EVENT_INTERSTITIAL_DISMISSED = "LODConsentInterstitialDismissed"
        private const val EVENT_CHANGES_SAVED = "LODConsentSettingsSaved"
    }
}
