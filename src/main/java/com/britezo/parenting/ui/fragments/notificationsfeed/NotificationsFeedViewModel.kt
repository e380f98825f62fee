/*
 * Fetches the notifications feed and exposes it through the base view model's UI state.
 * loadNotifications sets Loading and runs the REST call via launchRequest in viewModelScope. It
 * then either emits an error or maps the response into UI models and emits ShowContent.
 * isRefreshing is backed by Compose state, so composables that read it recompose when it changes.
 */
package com.britezo.parenting.ui.fragments.notificationsfeed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope

import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.UiState
import com.britezo.parenting.application.ParentingPreferences
import com.britezo.parenting.services.network.ParentingRestService

import kotlinx.coroutines.launch

import kotlinx.collections.immutable.toImmutableList
import kotlinx.collections.immutable.ImmutableList

class NotificationsFeedViewModel(
    private val restService: ParentingRestService,
    private val config: ParentingPreferences,
) : AbstractViewModel() {

    /**
     * Assigned only after a successful response; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var notifications: ImmutableList<NotificationUiModel>

    private val loading: MutableState<Boolean> = mutableStateOf(false)
    var isRefreshing: Boolean
        get() = loading.value
        set(v) {
            loading.value = v
        }

    fun loadNotifications() {
        uiState().value = UiState.Loading
        launchRequest(viewModelScope) {
            run {
                restService.getNotificationsFeed()
                    .let {
                        it.body().let { resp ->
                            if (!it.isSuccessful || resp == null) {
                                uiState().value = UiState.Error(RestError(null))
                                isRefreshing = false
                                return@let
                            }

                            val models = resp.notifications.map { it.toUiModel() }

                            notifications = models.toImmutableList()

                            uiState().value = UiState.ShowContent(NotificationsFeedContent(notifications))

                            // Cleared only on success; the error path leaves the flag unchanged.
                            config.setHasNotifications(false)
                            isRefreshing = false
                        }
                    }
            }
        }
    }
}
