package com.dordevan.community.viewmodel

import audience.AudienceContentUi
import com.britezo.ovia.viewmodel.ViewModelEvent
import com.dordevan.community.data.model.ui.TargetCriterionUi

/** The audience choices are loaded and shown. */
data class ContentLoaded(val audienceContent: AudienceContentUi) : ViewModelEvent

/** A new question's audience is chosen; the write-question screen opens with these criteria. */
data class NavigateToWritePost(val targetCriteria: List<TargetCriterionUi>) : ViewModelEvent

/** An existing question's audience was saved; the screen closes. */
data object Dismissed : ViewModelEvent
