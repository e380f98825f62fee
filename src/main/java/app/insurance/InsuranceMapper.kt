package app.insurance

import com.britezo.ovia.model.InsuranceInfo
import options.OptionList

/**
 * Arguments are positional and must follow the constructor order. id becomes insuranceId.
 */
fun InsuranceInfo.toFormState(states: OptionList) = InsuranceFormState(
    state,
    states,
    id,
    insuranceName,
    employmentType,
    employerId,
    employerName
)
