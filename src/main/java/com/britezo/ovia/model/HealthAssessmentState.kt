package com.britezo.ovia.model

/** The health assessment's completion in percent; the benefits hub opens only at exactly 100. */
class HealthAssessmentState(val completed: Int = 0)
