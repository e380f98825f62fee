package com.dordevan.healthplan.data.model

import com.squareup.moshi.Json

/** The body of POST health_plan/enrollment: the values of the form's three stages. */
data class HealthPlanEnrollmentBody(
    val state: String?,
    @Json(name = "insurance_id") val insuranceId: Int,
    @Json(name = "insurance_name") val insuranceName: String?,
    @Json(name = "employment_type") val employmentType: Int?,
    @Json(name = "employer_id") val employerId: Int,
    @Json(name = "employer_name") val employerName: String?,
    @Json(name = "first_name") val firstName: String,
    @Json(name = "last_name") val lastName: String,
    @Json(name = "date_of_birth") val dateOfBirth: String,
    @Json(name = "member_id") val memberId: String,
    @Json(name = "verification_code") val verificationCode: String,
    @Json(name = "terms_accepted") val termsAccepted: Boolean,
    @Json(name = "pin_enabled") val pinEnabled: Boolean,
    @Json(name = "data_sharing_type") val dataSharingType: Int?,
    @Json(name = "hipaa_consent") val hipaaConsent: Boolean?,
)

/** The answer of POST health_plan/enrollment: how it ended (id 1 enrolled, 333 not a benefits user, others failed). */
data class HealthPlanEnrollmentResponse(
    val id: Int = 0,
    @Json(name = "should_clear_cache") val shouldClearCache: Boolean = false,
)

/**
 * The body of GET health_plan/membership: the status ("unconfirmed", "confirmed", "plus_member",
 * other values for any other), the partner's name and enrollment date, and the member's details.
 */
data class HealthPlanMembershipResponse(
    val status: String? = null,
    @Json(name = "partner_name") val partnerName: String? = null,
    @Json(name = "enrollment_date") val enrollmentDate: String? = null,
    val state: String? = null,
    @Json(name = "health_plan") val healthPlan: String? = null,
    val employer: String? = null,
    @Json(name = "first_name") val firstName: String? = null,
    @Json(name = "last_name") val lastName: String? = null,
    @Json(name = "date_of_birth") val dateOfBirth: String? = null,
)
