package com.britezo.ovia.ui.activity.compliance

import com.britezo.ovia.viewmodel.ViewModelEvent

/** The consent interstitial's content: waiting for consent, or consent saved. */
sealed interface GeneralDataProcessingConsentInterstitialState : ViewModelEvent {
    data object Pending : GeneralDataProcessingConsentInterstitialState
    data object Saved : GeneralDataProcessingConsentInterstitialState
}
