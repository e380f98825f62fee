package com.dordevan.healthplan.data.repository

import com.britezo.ovia.model.InsuranceInfo
import com.britezo.ovia.network.OviaRestService

/**
 * The health plan's server data: the insurers the form offers.
 */
class HealthPlanRepository(private val restService: OviaRestService) {

    /** The name of the saved insurer, looked up among its state's insurers; null when not listed. */
    suspend fun fetchInsuranceName(info: InsuranceInfo): String? =
        restService.getInsurances(info.state).firstOrNull { it.id == info.id }?.title
}
