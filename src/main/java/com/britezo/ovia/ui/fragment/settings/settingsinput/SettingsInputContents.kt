package com.britezo.ovia.ui.fragment.settings.settingsinput

import com.britezo.ovia.viewmodel.ViewModelEvent

/** The form to draw (value) and whether it can be submitted. */
class SettingsInputContent(val value: Any, val valid: Boolean) : ViewModelEvent

/** The form (value) with a dialog drawn over it. */
class SettingsInputDialog(val value: Any, val showDialog: Any?) : ViewModelEvent

/** The form to draw. */
class SettingsInputModelContent(val model: Any) : ViewModelEvent

/** The form drawn under a toggle that is on when isChecked. */
class SettingsInputWithToggle(val model: Any, val isChecked: Boolean) : ViewModelEvent
