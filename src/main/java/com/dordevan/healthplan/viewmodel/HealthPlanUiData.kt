package com.dordevan.healthplan.viewmodel

import app.insurance.InsuranceFormState
import com.dordevan.branding.theme.views.LabeledValue
import kotlinx.collections.immutable.ImmutableList

/**
 * What the first stage of the health plan form shows: the insurance and employment fields, and
 * the insurers to choose from (each option's value is its Insurance).
 */
class HealthPlanUiData(
    val formState: InsuranceFormState,
    val insurers: ImmutableList<LabeledValue>,
)
