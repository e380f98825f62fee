package com.dordevan.healthplan.viewmodel

import com.dordevan.healthplan.data.model.ui.ComplianceDataUi

/**
 * What the third stage of the health plan form shows: the congratulations for userName, then the
 * security, terms, data sharing and HIPAA switches its config turns on.
 */
class HealthPlanStageThreeData(
    val config: StageThreeConfig,
    val userName: String,
    val fields: ComplianceDataUi,
)

/**
 * Which parts stage three shows, from the insurer's form (InsurerForm): the PIN (security) switch,
 * the data sharing switch with its message (dataSharingValue 1 to 4) and the HIPAA switch with its
 * authorization form.
 */
data class StageThreeConfig(
    val showCongratulations: Boolean = false,
    val isSecurityEnabled: Boolean? = null,
    val isDataSharingEnabled: Boolean? = null,
    val dataSharingValue: Int = 4,
    val isHipaaEnabled: Boolean? = null,
    val hipaaAuthorizationUrl: String? = null,
)
