package com.britezo.ovia.ui.fragment.settings.settingsinput

import com.britezo.ovia.viewmodel.ViewModelEvent

/**
 * A save finished: saved tells whether it succeeded; model is the form, drawn again when it
 * failed.
 */
class DataSavedEvent(val saved: Boolean, val model: Any) : ViewModelEvent {
    val isSaved: Boolean
        get() = saved

    /** The model of a settings form, as the units screen reads it. */
    val settings: SettingsInputModel
        get() = model as SettingsInputModel
}
