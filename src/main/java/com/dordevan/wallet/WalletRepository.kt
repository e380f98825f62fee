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
}
