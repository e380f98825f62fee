package com.dordevan.healthplan.data.repository

import com.dordevan.branding.theme.views.LabeledValue
import com.dordevan.healthplan.data.model.Insurance
import com.dordevan.healthplan.data.model.InsurerForm
import com.dordevan.healthplan.viewmodel.HealthPlanEnrollment
import com.britezo.ovia.model.enums.EmploymentType
import kotlinx.collections.immutable.ImmutableList

/**
 * What the health plan form reads from and sends to the backend. Its implementation talks to the
 * health-plan enrollment endpoints.
 */
interface HealthPlanFormRepository {
    /** The US states the form offers (name to show, abbreviation as value). */
    suspend fun fetchStates(): ImmutableList<LabeledValue>

    /** The insurers offered in the given state. */
    suspend fun fetchInsurers(state: String): List<Insurance>

    /** The enrollment form of the chosen insurer (or employer): which fields stages two and three show. */
    suspend fun fetchInsurerForm(insuranceId: Int, employerId: Int): InsurerForm

    /** Sends the completed form and returns how the enrollment ended. */
    suspend fun submitEnrollment(request: HealthPlanEnrollmentRequest): HealthPlanEnrollment

    /** The values of all three stages, as they are sent. */
    class HealthPlanEnrollmentRequest(
        val state: String?,
        val insuranceId: Int,
        val insuranceName: String?,
        val employmentType: EmploymentType?,
        val employerId: Int,
        val employerName: String?,
        val firstName: String,
        val lastName: String,
        val dateOfBirth: String,
        val memberId: String,
        val verificationCode: String,
        val termsAccepted: Boolean,
        val pinEnabled: Boolean,
        val dataSharingType: Int?,
        val hipaaConsent: Boolean?,
    )
}
