package com.britezo.ovia.ui.logpage

import java.util.Calendar

/**
 * A screen that shows log page data and is told when entries of a date changed
 * (FragmentHostActivity.notifyLogPageDataChanged).
 */
interface LogPageDataChangeListener {
    fun onDataChanged(changesDate: Calendar)
}
