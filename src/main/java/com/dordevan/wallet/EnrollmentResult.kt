/*
 * Closed set of enrollment outcomes, so an exhaustive when must cover each one; the SSO failure's
 * URL may be null.
 */
package com.dordevan.wallet

import com.britezo.ovia.viewmodel.ViewModelContract

sealed interface EnrollmentResult : ViewModelContract {
    data object EnrollmentSuccess : EnrollmentResult
    data object SubsequentEnrollmentSuccess : EnrollmentResult
    data object EmailInUseError : EnrollmentResult
    data class EnrollmentFailed(val isExistingUser: Boolean) : EnrollmentResult
    data class InvalidFirstDollarSsoUrl(val invalidSsoUrl: String?) : EnrollmentResult
}
