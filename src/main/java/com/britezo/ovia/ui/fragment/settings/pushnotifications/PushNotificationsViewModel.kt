package com.britezo.ovia.ui.fragment.settings.pushnotifications

import androidx.lifecycle.viewModelScope
import com.britezo.ovia.data.network.fetchData
import com.britezo.ovia.domain.network.update.Updatable
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.network.SettingValue
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.UiState

/**
 * Loads the push notification settings (settings/push), lets the screen toggle them, and on
 * save (Back) sends them with the app's own buildUpdatable, then reports Done. The subclasses
 * build the request body; the switch of type 1 (the "unsubscribed from community" flag) is stored
 * inverted.
 */
open class PushNotificationsViewModel(protected val restService: OviaRestService) : AbstractViewModel() {

    private var settings: List<OptionItem> = emptyList()

    fun notificationSettings(): List<OptionItem> = settings

    fun getSettings(): List<OptionItem> = settings

    /** The request body that saves the switches; each app sends its own property. */
    open fun buildUpdatable(): Updatable {
        throw UnsupportedOperationException("buildUpdatable")
    }

    fun loadPushNotificationData() {
        _uiState.value = UiState.Loading
        launchCoroutine(viewModelScope, PushNotificationsError.Load) {
            val values = fetchData(restService::getPushNotificationSettings) { it.values.toList() }
            settings = values.map { it.toOptionItem() }
            _uiState.value = UiState.ShowContent(ShowOptions(settings))
        }
    }

    fun toggleOption(item: OptionItem, checked: Boolean) {
        item.state.value = checked
    }

    /** The value stored for a row: for type 1, 1 means unsubscribed, so an on switch stores 0. */
    fun resolveValue(item: OptionItem): Int {
        val enabled = item.state.value as Boolean
        return if (item.type == 1) {
            if (enabled) 0 else 1
        } else {
            if (enabled) 1 else 0
        }
    }

    fun getSettingValue(item: OptionItem): Int = resolveValue(item)

    fun save() {
        _uiState.value = UiState.Loading
        launchCoroutine(viewModelScope, PushNotificationsError.Retry) {
            restService.updateDataCoroutine(buildUpdatable())
            _uiState.value = UiState.ShowContent(Done)
        }
    }

    /**
     * Counted as the settings screen shows it: 0 when unsubscribed from community, Int.MAX_VALUE
     * when every notification is on, else the number of switches on.
     */
    fun subscriptionsCount(): Int {
        val rows = settings.filter { !it.isHeading }
        val flag = rows.firstOrNull { it.type == 1 }
        if (flag != null && resolveValue(flag) == 1) {
            return 0
        }
        val others = rows.filter { it.type != 1 }
        val on = others.count { it.state.value as Boolean }
        return if (on == others.size) Int.MAX_VALUE else on
    }

    private fun SettingValue.toOptionItem(): OptionItem =
        OptionItem(type, "", false, 0, if (type == 1) value == 0 else value != 0)
}
