package com.britezo.ovia.ui.fragment.settings.startweekon

import app.AppPreferences
import com.britezo.ovia.model.enums.StartWeekOn
import com.britezo.ovia.ui.fragment.settings.settingsinput.DataSavedEvent
import com.britezo.ovia.ui.fragment.settings.settingsinput.ModelEvent
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.FormField
import com.britezo.ovia.viewmodel.UiState

/**
 * Holds the day the week starts on, read from preferences; a tap selects a day, and retry (the
 * save button and Back) stores it and reports the save.
 */
class StartWeekOnViewModel(private val config: AppPreferences) : AbstractViewModel() {

    private val model = StartWeekOnModel(StartWeekOn.fromInt(config.startWeekOn))

    init {
        _uiState.value = UiState.ShowContent(ModelEvent(model))
    }

    @Suppress("UNCHECKED_CAST")
    fun selectDay(formField: FormField<*>, day: StartWeekOn) {
        (formField as FormField<StartWeekOn>).value = day
    }

    fun retry() {
        config.startWeekOn = model.formField.value.value
        _uiState.value = UiState.ShowContent(DataSavedEvent(true, model))
    }
}
