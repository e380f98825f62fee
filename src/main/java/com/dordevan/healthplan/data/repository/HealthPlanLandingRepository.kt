package com.dordevan.healthplan.data.repository

import app.insurance.PartnerCoverage

/**
 * The user's health-plan membership as the landing page reads it. Its implementation reads the
 * user's benefits from the backend.
 */
interface HealthPlanLandingRepository {
    /** The membership status the landing page branches on. */
    suspend fun fetchMembershipStatus(): MembershipStatus

    /** The partner and benefits details of a confirmed consumer or a plus member. */
    suspend fun fetchPartnerCoverage(): PartnerCoverage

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
