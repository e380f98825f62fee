package com.dordevan.wallet.model

/**
 * The body WalletApi.updateWallet (POST wallet/members) and updateFunds (PUT wallet/members/funds) send.
 * No screen reads a field of it yet, so it declares none.
 */
class WalletUpdate
