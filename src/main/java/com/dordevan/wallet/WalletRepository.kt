package com.dordevan.wallet

/**
 * The wallet member's state as the wallet screens and the benefits hub read it: the verified
 * email and identity, the wallet's email address and id, and whether funds and details are
 * locked. Its implementation reads the wallet endpoints (AuthorizedWalletApi).
 */
interface WalletRepository {
    suspend fun hasVerifiedEmail(): Boolean
    suspend fun isIdentityVerified(): Boolean
    /** Blank when the wallet has no email on file. */
    suspend fun getEmailAddress(): String
    /** Null or empty when the member has no wallet yet. */
    suspend fun fetchWalletId(): String?
    suspend fun isFundsLocked(): Boolean
    suspend fun isDetailsLocked(): Boolean

    /** The enrollment form (GET wallet/members): the funds on offer and the member's details. */
    suspend fun fetchEnrollmentForm(): WalletEnrollmentForm

    /** Sends the enrollment (POST wallet/members, or PUT wallet/members/funds for a later one). */
    suspend fun enroll(enrollment: WalletEnrollment): EnrollmentResult

    /** The wallet web app's sign-on URL (GET wallet/members/sso); null when there is none. */
    suspend fun fetchSsoUrl(): String?
}
