package com.dordevan.wallet.model

import com.squareup.moshi.Json

/**
 * The body of GET wallet/members (WalletApi.getEnrollmentForm): the member's wallet state (wallet
 * id, null before enrolling; its email and whether email and identity are verified; whether funds
 * and details are locked) and the enrollment form (funds on offer, benefit summary, member details).
 */
data class WalletEnrollmentFormResponse(
    @Json(name = "wallet_id") val walletId: String? = null,
    @Json(name = "email_address") val emailAddress: String? = null,
    @Json(name = "email_verified") val emailVerified: Boolean = false,
    @Json(name = "identity_verified") val identityVerified: Boolean = false,
    @Json(name = "funds_locked") val fundsLocked: Boolean = false,
    @Json(name = "details_locked") val detailsLocked: Boolean = false,
    @Json(name = "benefit_summary_url") val benefitSummaryUrl: String? = null,
    val funds: List<WalletFund> = emptyList(),
    val member: WalletMember = WalletMember(),
)

/** A fund on offer; enrolled when the member already has it. */
data class WalletFund(
    val id: String = "",
    val name: String = "",
    val description: String = "",
    val enrolled: Boolean = false,
)

/** The member's details as the enrollment form shows them. */
data class WalletMember(
    @Json(name = "first_name") val firstName: String? = null,
    @Json(name = "last_name") val lastName: String? = null,
    @Json(name = "date_of_birth") val dateOfBirth: String? = null,
    val state: String? = null,
    val employer: String? = null,
    @Json(name = "health_plan") val healthPlan: String? = null,
    @Json(name = "postal_code") val postalCode: String? = null,
    @Json(name = "email_address") val emailAddress: String? = null,
)
