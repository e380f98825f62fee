package com.britezo.nativehealth.domain.model

/**
 * The answer to HealthApi.getAssessmentState (GET latest_value/3900?state=1). No caller reads a
 * field of it yet; GetAssessmentDataUseCase reads property 3900 through IOviaRestService instead.
 */
class AssessmentStateResponse
