package com.britezo.parenting.ui.milestones

import com.britezo.ovia.viewmodel.ViewModelEvent
import com.britezo.parenting.services.network.model.milestone.CheckMark

/**
 * The children's check marks, fetched again after a milestone was checked.
 */
class FetchCheckmarksComplete(val checkmarks: List<CheckMark>) : ViewModelEvent
