package com.dordevan.healthassessment.viewmodel

import androidx.lifecycle.ViewModel

/**
 * State of the health-assessment intro: whether the assessment it opens is a retake. The intro
 * sets it from its "IsRetake" argument just before opening the assessment.
 */
class HealthAssessmentIntroViewModel : ViewModel() {

    private var retake: Boolean = false

    fun isRetake(): Boolean = retake

    fun setRetake(isRetake: Boolean) {
        retake = isRetake
    }
}
