package com.dordevan.wallet.model

/**
 * The body of GET wallet/members/sso (WalletApi.getSsoInfo): the wallet's sign-on details.
 * No screen reads a field of it yet, so it declares none.
 */
class WalletSsoResponse
