package com.dordevan.healthplan.data.repository

import app.insurance.PartnerAssociationData
import app.insurance.PartnerCoverage
import app.torrera.CoverageUi
import com.britezo.ovia.network.OviaRestService
import com.dordevan.healthplan.data.model.HealthPlanMembershipResponse
import retrofit2.HttpException

/**
 * The user's health-plan membership as the landing page reads it (GET health_plan/membership).
 * A failed request throws HttpException.
 */
class HealthPlanLandingRepository(private val restService: OviaRestService) {
    /** The membership status the landing page branches on. */
    suspend fun fetchMembershipStatus(): MembershipStatus = when (fetchMembership().status) {
        "unconfirmed", null -> MembershipStatus.UNCONFIRMED
        "confirmed" -> MembershipStatus.CONFIRMED
        "plus_member" -> MembershipStatus.PLUS_MEMBER
        else -> MembershipStatus.OTHER
    }

    /** The partner and benefits details of a confirmed consumer or a plus member. */
    suspend fun fetchPartnerCoverage(): PartnerCoverage {
        val membership = fetchMembership()
        return PartnerCoverage(
            PartnerAssociationData(membership.partnerName.orEmpty(), membership.enrollmentDate.orEmpty()),
            CoverageUi(
                healthPlan = membership.healthPlan,
                state = membership.state,
                employer = membership.employer,
                firstName = membership.firstName.orEmpty(),
                lastName = membership.lastName.orEmpty(),
                dateOfBirth = membership.dateOfBirth.orEmpty(),
            ),
        )
    }

    private suspend fun fetchMembership(): HealthPlanMembershipResponse {
        val response = restService.getHealthPlanMembership()
        return response.body() ?: throw HttpException(response)
    }

    enum class MembershipStatus {
        /** No confirmed health-plan benefits yet: the page offers to start the form. */
        UNCONFIRMED,

        /** Benefits confirmed through the health plan. */
        CONFIRMED,

        /** A plus member, enrolled with a health partner. */
        PLUS_MEMBER,

        /** Any other status: the health plan form opens directly. */
        OTHER,
    }
}
