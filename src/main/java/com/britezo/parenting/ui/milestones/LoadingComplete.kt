package com.britezo.parenting.ui.milestones

import com.britezo.ovia.viewmodel.ViewModelEvent
import com.britezo.parenting.services.network.model.milestone.MilestoneChecklistResponse

/**
 * The checklist batch (milestones, categories, check marks) has loaded.
 */
class LoadingComplete(val responseObject: MilestoneChecklistResponse) : ViewModelEvent
