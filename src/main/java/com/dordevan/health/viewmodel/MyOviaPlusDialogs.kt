package com.dordevan.health.viewmodel

import com.britezo.ovia.viewmodel.ViewModelContract

/**
 * What the benefits hub shows over its content: the loading overlay, the invalid-wallet error
 * (with the SSO url that failed), and the one-shot navigations (the wallet web app, wallet
 * enrollment, wallet verification, a link).
 */
sealed interface MyOviaPlusDialogs : ViewModelContract {
    data object Loading : MyOviaPlusDialogs

    class InvalidWalletSso(val url: String?) : MyOviaPlusDialogs

    class FirstDollarWebApp(val url: String) : MyOviaPlusDialogs

    class WalletEnrollment(val source: String) : MyOviaPlusDialogs

    class WalletVerification(val source: String) : MyOviaPlusDialogs

    class WalletVerificationForUser(val source: String, val isExistingUser: Boolean) : MyOviaPlusDialogs

    class OpenLink(val link: String) : MyOviaPlusDialogs
}
