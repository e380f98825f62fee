package com.dordevan.healthplan.data.model

/**
 * A health-plan enrollment form offered by an employer or an insurer: its texts and which sections
 * the enrollment screen shows (eligibility fields, enrollment code, PIN, HIPAA, data sharing).
 * dataSharingType is 1 to 4 (all, pregnant, postpartum, none).
 */
data class InsurerForm(
    val title: String? = null,
    val introText: String? = null,
    val showEligibilityForm: Boolean = false,
    val showEnrollmentCodeField: Boolean = false,
    val isUnlockRequired: Boolean = false,
    val showHipaaToggle: Boolean = false,
    val hipaaFormUrl: String? = null,
    val showDataSharingField: Boolean = false,
    val dataSharingType: Int? = null,
)
