package com.dordevan.wallet

import app.torrera.CoverageUi
import benefits.ui.ChoiceItem
import benefits.ui.Coverage
import com.dordevan.wallet.model.WalletAddress
import com.dordevan.wallet.model.WalletEnrollmentFormResponse
import com.dordevan.wallet.model.WalletUpdate
import retrofit2.HttpException

/**
 * The wallet member's state as the wallet screens and the benefits hub read it: the verified
 * email and identity, the wallet's email address and id, and whether funds and details are
 * locked, all from the wallet endpoints (AuthorizedWalletApi, GET wallet/members); and the
 * enrollment. A failed read throws HttpException.
 */
class WalletRepository(private val walletApi: AuthorizedWalletApi) {
    suspend fun hasVerifiedEmail(): Boolean = fetchMember().emailVerified
    suspend fun isIdentityVerified(): Boolean = fetchMember().identityVerified
    /** Blank when the wallet has no email on file. */
    suspend fun getEmailAddress(): String = fetchMember().emailAddress.orEmpty()
    /** Null or empty when the member has no wallet yet. */
    suspend fun fetchWalletId(): String? = fetchMember().walletId
    suspend fun isFundsLocked(): Boolean = fetchMember().fundsLocked
    suspend fun isDetailsLocked(): Boolean = fetchMember().detailsLocked

    /**
     * The benefits hub's wallet card (GET wallet/members): none while no fund is on offer; active
     * (waiting for enrollment) until the member has a wallet; covered while a fund on offer is not
     * enrolled yet; the benefit summary is the page about the benefit.
     */
    suspend fun fetchCoverage(): Coverage? {
        val member = fetchMember()
        if (member.funds.isEmpty()) return null
        return Coverage(
            isActive = member.walletId.isNullOrEmpty(),
            funds = null,
            isCovered = member.funds.any { !it.enrolled },
            coverageUrl = member.benefitSummaryUrl.orEmpty(),
        )
    }

    /** The enrollment form (GET wallet/members): the funds on offer and the member's details. */
    suspend fun fetchEnrollmentForm(): WalletEnrollmentForm {
        val member = fetchMember()
        return WalletEnrollmentForm(
            funds = member.funds.map { ChoiceItem(it.id, it.name, it.description, !it.enrolled) },
            benefitSummaryUrl = member.benefitSummaryUrl.orEmpty(),
            isSubsequentEnrollment = !member.walletId.isNullOrEmpty(),
            member = CoverageUi(
                healthPlan = member.member.healthPlan,
                state = member.member.state,
                employer = member.member.employer,
                firstName = member.member.firstName.orEmpty(),
                lastName = member.member.lastName.orEmpty(),
                dateOfBirth = member.member.dateOfBirth.orEmpty(),
                postalCode = member.member.postalCode,
                emailAddress = member.member.emailAddress,
            ),
        )
    }

    /**
     * Sends the enrollment (POST wallet/members, or PUT wallet/members/funds for a later one). A
     * 409 answer to a first enrollment means the email is in use by another wallet.
     */
    suspend fun enroll(enrollment: WalletEnrollment): EnrollmentResult {
        if (enrollment.isSubsequentEnrollment) {
            val response = walletApi.updateFunds(WalletUpdate(enrollment.fundIds))
            return if (response.isSuccessful) EnrollmentResult.SubsequentEnrollmentSuccess else EnrollmentResult.EnrollmentFailed(true)
        }
        val address = WalletAddress(enrollment.street, enrollment.unit, enrollment.city, enrollment.state, enrollment.zip)
        val response = walletApi.updateWallet(WalletUpdate(enrollment.fundIds, address))
        return when {
            response.isSuccessful -> EnrollmentResult.EnrollmentSuccess
            response.code() == 409 -> EnrollmentResult.EmailInUseError
            else -> EnrollmentResult.EnrollmentFailed(false)
        }
    }

    /** The wallet web app's sign-on URL (GET wallet/members/sso); null when there is none. */
    suspend fun fetchSsoUrl(): String? {
        val response = walletApi.getSsoInfo()
        return (response.body() ?: throw HttpException(response)).url
    }

    private suspend fun fetchMember(): WalletEnrollmentFormResponse {
        val response = walletApi.getEnrollmentForm()
        return response.body() ?: throw HttpException(response)
    }
}
