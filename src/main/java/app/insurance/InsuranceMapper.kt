/*
 * Builds an InsuranceFormState from an InsuranceInfo, using its id as the insurance id and passing
 * the states list through.
 */
package app.insurance

import com.britezo.ovia.model.InsuranceInfo
import kotlinx.collections.immutable.ImmutableList
import com.dordevan.branding.theme.views.LabeledValue

fun InsuranceInfo.toFormState(states: ImmutableList<LabeledValue>) = InsuranceFormState(
    state,
    states,
    id,
    insuranceName,
    employmentType,
    employerId,
    employerName
)
