package com.dordevan.wallet.model

/**
 * The body of GET wallet/members/sso (WalletApi.getSsoInfo): the wallet web app's sign-on URL
 * (null when there is none).
 */
data class WalletSsoResponse(
    val url: String? = null,
)
