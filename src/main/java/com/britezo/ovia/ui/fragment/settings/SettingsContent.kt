package com.britezo.ovia.ui.fragment.settings

import com.britezo.ovia.viewmodel.ViewModelEvent

/** The settings screen's content state: the rows' values, once the subscription counts loaded. */
internal sealed interface SettingsContent : ViewModelEvent {
    data class Loaded(val state: SettingsState) : SettingsContent
}
