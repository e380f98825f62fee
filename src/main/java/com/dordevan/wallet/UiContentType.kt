package com.dordevan.wallet

import com.britezo.ovia.viewmodel.ViewModelEvent

/**
 * What the wallet identity-verification screen shows, as WalletVerificationViewModel works it out:
 * the stored email to confirm, a code to send to the wallet's email, no email on file, the
 * verification pending for the given source, or an existing wallet user already verified.
 */
sealed class UiContentType : ViewModelEvent {
    data class ConfirmEmail(val email: String) : UiContentType()
    data class SendCode(val email: String) : UiContentType()
    data object NoEmailFound : UiContentType()
    data class Pending(val source: String) : UiContentType()
    data object AlreadyVerified : UiContentType()
}
