package com.dordevan.wallet.model

import com.squareup.moshi.Json

/**
 * The body of POST wallet/members (WalletApi.updateWallet): the new wallet's id.
 */
data class WalletUpdateResponse(
    @Json(name = "wallet_id") val walletId: String? = null,
)
