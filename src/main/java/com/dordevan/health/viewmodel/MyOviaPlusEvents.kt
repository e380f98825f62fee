package com.dordevan.health.viewmodel

import com.britezo.ovia.viewmodel.ViewModelEvent
import healthdata.UiData

/** The benefits hub's content, loaded. */
class UiDataContract(val content: UiData) : ViewModelEvent

/** The health assessment is not complete, so the hub sends the member to it first. */
data object HealthAssessmentRequired : ViewModelEvent
