package com.dordevan.dlp

import com.britezo.ovia.domain.model.OviaActor
import com.britezo.ovia.viewmodel.ViewModelEvent

/** What the log page shows: the page's data, or the end of the screen after a save. */
sealed class LogPageContent : ViewModelEvent {
    class Data(val data: LogPageData) : LogPageContent()

    /** Leave the screen; dataSaved tells whether anything was saved, redirect what to open next. */
    class Close(val dataSaved: Boolean, val redirect: OviaActor? = null) : LogPageContent()
}
