package com.dordevan.wallet.model

/**
 * One entry of GET latest_value/1201 (WalletApi.getEligibilityData): the member's eligibility data.
 * No screen reads a field of it yet, so it declares none.
 */
class UserEligibilityDataResponse
