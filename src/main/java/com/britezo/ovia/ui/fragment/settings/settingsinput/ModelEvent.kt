package com.britezo.ovia.ui.fragment.settings.settingsinput

import com.britezo.ovia.viewmodel.ViewModelEvent

/** A settings form's content: the screen draws model (the screen casts it to its own model). */
open class ModelEvent(val model: Any) : ViewModelEvent {
    /** The model of a settings form, as the units screen reads it. */
    val settings: SettingsInputModel
        get() = model as SettingsInputModel
}

/** The units screen's name for a form's content. */
typealias InputsReadyEvent = ModelEvent
