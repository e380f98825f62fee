package com.britezo.nativehealth.domain.model

/**
 * How far the user got in the health assessment, in percent (property 3900). Only exactly 100
 * counts as completed, as on the benefits hub.
 */
class AssessmentState(val completed: Int = 0) {
    val isCompleted: Boolean
        get() = completed == 100
}
