package com.dordevan.healthplan.data.repository

import app.BaseApplication
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.utils.usStateOptions
import com.dordevan.branding.theme.views.LabeledValue
import com.dordevan.healthplan.data.model.HealthPlanEnrollmentBody
import com.dordevan.healthplan.data.model.Insurance
import com.dordevan.healthplan.data.model.InsurerForm
import com.dordevan.healthplan.viewmodel.HealthPlanEnrollment
import com.britezo.ovia.model.enums.EmploymentType
import kotlinx.collections.immutable.ImmutableList
import retrofit2.HttpException

/**
 * What the health plan form reads from and sends to the backend (the health-plan enrollment
 * endpoints). A failed request throws HttpException.
 */
class HealthPlanFormRepository(private val restService: OviaRestService) {
    /** The US states the form offers (name to show, abbreviation as value), from the app's resources. */
    suspend fun fetchStates(): ImmutableList<LabeledValue> = usStateOptions(BaseApplication.getInstance().resources)

    /** The insurers offered in the given state (GET insurances?state=). */
    suspend fun fetchInsurers(state: String): List<Insurance> = restService.getInsurances(state)

    /** The enrollment form of the chosen insurer (or employer): which fields stages two and three show. */
    suspend fun fetchInsurerForm(insuranceId: Int, employerId: Int): InsurerForm {
        val response = restService.getInsurerForm(insuranceId, employerId)
        return response.body() ?: throw HttpException(response)
    }

    /** Sends the completed form (POST health_plan/enrollment) and returns how the enrollment ended. */
    suspend fun submitEnrollment(request: HealthPlanEnrollmentRequest): HealthPlanEnrollment {
        val response = restService.submitHealthPlanEnrollment(
            HealthPlanEnrollmentBody(
                request.state, request.insuranceId, request.insuranceName, request.employmentType?.value,
                request.employerId, request.employerName, request.firstName, request.lastName,
                request.dateOfBirth, request.memberId, request.verificationCode, request.termsAccepted,
                request.pinEnabled, request.dataSharingType, request.hipaaConsent,
            )
        )
        val body = response.body() ?: throw HttpException(response)
        return HealthPlanEnrollment(HealthPlanEnrollment.EnrollmentData(body.id), body.shouldClearCache)
    }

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
