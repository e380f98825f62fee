package com.britezo.ovia.ui.fragment.settings.startweekon

import androidx.lifecycle.viewModelScope
import app.AppPreferences
import com.britezo.ovia.network.OviaRepository
import com.britezo.ovia.model.enums.StartWeekOn
import com.britezo.ovia.ui.fragment.settings.settingsinput.DataSavedEvent
import com.britezo.ovia.ui.fragment.settings.settingsinput.ModelEvent
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.FormField
import com.britezo.ovia.viewmodel.UiState

/**
 * Holds the day the week starts on, read from preferences; a tap selects a day, and retry (the
 * save button and Back) stores it on the server (property 290, which the settings sync reads back
 * into the preference) and in preferences, and reports the save.
 */
class StartWeekOnViewModel(
    private val config: AppPreferences,
    private val repository: OviaRepository,
) : AbstractViewModel() {

    private val model = StartWeekOnModel(StartWeekOn.fromInt(config.startWeekOn))

    init {
        _uiState.value = UiState.ShowContent(ModelEvent(model))
    }

    @Suppress("UNCHECKED_CAST")
    fun selectDay(formField: FormField<*>, day: StartWeekOn) {
        (formField as FormField<StartWeekOn>).value = day
    }

    fun retry() {
        val day = model.formField.value.value
        viewModelScope.doJob(onError = { _, _ -> _uiState.value = UiState.ShowContent(DataSavedEvent(false, model)) }) {
            repository.updateProperties(mapOf("290" to day))
            config.startWeekOn = day
            _uiState.value = UiState.ShowContent(DataSavedEvent(true, model))
        }
    }
}
