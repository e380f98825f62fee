/*
 * Renders the personalization consent flow from the view model's UiState. Content states choose
 * between an interstitial screen, a settings screen and an immediate dismiss. Loading shows a
 * progress indicator, and errors show a retry screen. Both consent screens read and write the same
 * consentState field. confirm is the interstitial's primary action, the settings' secondary action
 * and the error retry.
 */
package com.britezo.ovia.ui.activity.compliance.labcorpondemand

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.ViewModelStoreOwner
import com.dordevan.branding.theme.LocalActivity
import com.dordevan.branding.theme.views.ProgressIndicator as progressIndicator
import com.britezo.ovia.viewmodel.UiState
import errordialog.ErrorMessageFactory
import app.torrera.ErrorScreen

/**
 * The default view model is scoped to the activity in LocalActivity, which must be a
 * ViewModelStoreOwner or the cast throws.
 */
@Composable
internal fun showContent(
    model: LabcorpPersonalizationConsentViewModel = hiltViewModel(viewModelStoreOwner = LocalActivity.current as ViewModelStoreOwner),
    onDismiss: () -> Unit
) {
    val personalizationReportConsent by model.uiState.collectAsState()
    when (val state = personalizationReportConsent) {
        is UiState.ShowContent -> {
            // The cast throws if the content type is not a LabcorpPersonalizationConsentAction.
            when (state.type as LabcorpPersonalizationConsentAction) {
                LabcorpPersonalizationConsentAction.ShowInterstitial.INSTANCE -> {
                    LabcorpOnDemandPersonalizationConsentInterstitialScreen(
                        checked = model.consentState.value as Boolean,
                        onConsentChange = { p -> model.consentState.value = p },
                        onPrimary = model::confirm,
                        onSecondary = model::remindLater
                    )
                }

                // In settings, the primary action only dismisses; saving happens through the
                // secondary action's confirm.
                LabcorpPersonalizationConsentAction.ShowSettings.INSTANCE -> {
                    LabcorpOnDemandPersonalizationConsentSettingsScreen(
                        consented = model.consentState.value as Boolean,
                        onConsentChanged = { model.consentState.value = it },
                        onPrimaryAction = onDismiss,
                        onSecondaryAction = model::confirm
                    )
                }

                LabcorpPersonalizationConsentAction.Dismiss.INSTANCE -> {
                    onDismiss()
                }
            }
        }

        is UiState.Loading -> progressIndicator()
        is UiState.Error -> ErrorScreen(
            error = ErrorMessageFactory.create(context = LocalContext.current),
            onRetryClick = model::confirm
        )
    }
}
