package com.britezo.ovia.ui.fragment.settings.email

import androidx.lifecycle.viewModelScope
import com.britezo.ovia.data.network.fetchData
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.ui.fragment.settings.pushnotifications.Done
import com.britezo.ovia.ui.fragment.settings.pushnotifications.OptionItem
import com.britezo.ovia.ui.fragment.settings.pushnotifications.PushNotificationsError
import com.britezo.ovia.ui.fragment.settings.pushnotifications.ShowOptions
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.UiState

/**
 * Loads the email settings (settings/email) as switches, lets the screen toggle them and on save
 * (Back) sends them as property 205 (this app's own key; the push settings use 206), then reports
 * Done. As with push, type 1 is the "unsubscribed from community" flag and is stored inverted.
 */
class EmailSettingsViewModel(private val restService: OviaRestService) : AbstractViewModel() {

    private var settings: List<OptionItem> = emptyList()

    fun load() {
        _uiState.value = UiState.Loading
        launchCoroutine(viewModelScope, PushNotificationsError.Load) {
            val values = fetchData(restService::getEmailSettings) { it.values.toList() }
            settings = values.map {
                OptionItem(it.type, "", false, 0, if (it.type == 1) it.value == 0 else it.value != 0)
            }
            _uiState.value = UiState.ShowContent(ShowOptions(settings))
        }
    }

    fun toggleOption(item: OptionItem, checked: Boolean) {
        item.state.value = checked
    }

    private fun storedValue(item: OptionItem): Int {
        val enabled = item.state.value as Boolean
        return if (item.type == 1) (if (enabled) 0 else 1) else (if (enabled) 1 else 0)
    }

    fun save() {
        if (settings.isEmpty()) {
            _uiState.value = UiState.ShowContent(Done)
            return
        }
        _uiState.value = UiState.Loading
        launchCoroutine(viewModelScope, PushNotificationsError.Retry) {
            val data = settings.map { mapOf<String, Any>("type" to it.type, "value" to storedValue(it)) }
            restService.updateDataCoroutine(UpdatableBuilder.Builder().addListOfMappedProperty("205", data).build())
            _uiState.value = UiState.ShowContent(Done)
        }
    }

    /**
     * Counted as the settings screen shows it: 0 when unsubscribed from community, Int.MAX_VALUE
     * when every email is on, else the number of switches on.
     */
    fun subscriptionsCount(): Int {
        val flag = settings.firstOrNull { it.type == 1 }
        if (flag != null && storedValue(flag) == 1) return 0
        val others = settings.filter { it.type != 1 }
        val on = others.count { it.state.value as Boolean }
        return if (on == others.size) Int.MAX_VALUE else on
    }
}
