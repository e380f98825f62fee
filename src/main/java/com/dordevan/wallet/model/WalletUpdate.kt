package com.dordevan.wallet.model

import com.squareup.moshi.Json

/**
 * The body WalletApi.updateWallet (POST wallet/members) and updateFunds (PUT wallet/members/funds)
 * send: the chosen funds and, on a first enrollment, the address (null on a later one).
 */
data class WalletUpdate(
    @Json(name = "fund_ids") val fundIds: List<String>,
    val address: WalletAddress? = null,
)

/** The member's postal address. */
data class WalletAddress(
    val street: String,
    val unit: String,
    val city: String,
    val state: String,
    val zip: String,
)
