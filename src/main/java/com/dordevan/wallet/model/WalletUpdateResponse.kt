package com.dordevan.wallet.model

/**
 * The body of POST wallet/members (WalletApi.updateWallet).
 * No screen reads a field of it yet, so it declares none.
 */
class WalletUpdateResponse
