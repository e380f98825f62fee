package com.britezo.ovia.ui.fragment.settings.emailverification

import com.britezo.ovia.viewmodel.ViewModelEvent

/** The verification screen's content: still waiting for the right code (Failed) or Completed. */
internal sealed interface EmailIdentityVerificationContent : ViewModelEvent {
    data object Failed : EmailIdentityVerificationContent
    data object Completed : EmailIdentityVerificationContent
}
