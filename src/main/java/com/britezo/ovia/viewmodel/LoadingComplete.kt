/*
 * Event carrying loaded insights data, a menu item and a question id.
 */
package com.britezo.ovia.viewmodel

import com.britezo.ovia.model.InsightsDataUi

internal data class LoadingComplete(
    val model: InsightsDataUi,
    val menuItem: Int,
    val questionId: Int = 0
) : ViewModelEvent
