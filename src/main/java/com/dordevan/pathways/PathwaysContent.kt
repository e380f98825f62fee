package com.dordevan.pathways

import com.britezo.ovia.viewmodel.ViewModelEvent
import model.Pathway

/**
 * The loaded pathway, shown by HealthPathwaysFragment.
 */
data class PathwaysContent(val pathway: Pathway) : ViewModelEvent
