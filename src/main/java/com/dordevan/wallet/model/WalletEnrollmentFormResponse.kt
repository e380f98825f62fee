package com.dordevan.wallet.model

/**
 * The body of GET wallet/members (WalletApi.getEnrollmentForm): the member's wallet enrollment form.
 * No screen reads a field of it yet, so it declares none.
 */
class WalletEnrollmentFormResponse
