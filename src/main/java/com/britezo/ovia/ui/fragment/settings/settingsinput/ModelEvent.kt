package com.britezo.ovia.ui.fragment.settings.settingsinput

import com.britezo.ovia.viewmodel.ViewModelEvent

/** A settings form's content: the screen draws model (the screen casts it to its own model). */
open class ModelEvent(val model: Any) : ViewModelEvent
