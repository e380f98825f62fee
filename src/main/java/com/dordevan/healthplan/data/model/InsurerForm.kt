package com.dordevan.healthplan.data.model

import com.squareup.moshi.Json

/**
 * A health-plan enrollment form offered by an employer or an insurer: its texts and which sections
 * the enrollment screen shows (eligibility fields, enrollment code, PIN, HIPAA, data sharing).
 * dataSharingType is 1 to 4 (all, pregnant, postpartum, none).
 */
data class InsurerForm(
    val title: String? = null,
    @Json(name = "intro_text") val introText: String? = null,
    @Json(name = "show_eligibility_form") val showEligibilityForm: Boolean = false,
    @Json(name = "show_enrollment_code_field") val showEnrollmentCodeField: Boolean = false,
    @Json(name = "is_unlock_required") val isUnlockRequired: Boolean = false,
    @Json(name = "show_hipaa_toggle") val showHipaaToggle: Boolean = false,
    @Json(name = "hipaa_form_url") val hipaaFormUrl: String? = null,
    @Json(name = "show_data_sharing_field") val showDataSharingField: Boolean = false,
    @Json(name = "data_sharing_type") val dataSharingType: Int? = null,
)
