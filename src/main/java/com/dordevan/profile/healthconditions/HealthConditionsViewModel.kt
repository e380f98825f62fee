package com.dordevan.profile.healthconditions

import androidx.lifecycle.viewModelScope
import kotlinx.collections.immutable.toImmutableList as toOptionList
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.UiState
import com.britezo.ovia.viewmodel.ViewModelEvent
import com.dordevan.profile.remote.ProfileRepository

/**
 * The health conditions form: loads the list of conditions and which are checked, lets the
 * screen check them and saves them. By default the conditions are the user's own; a subclass
 * (a child's conditions) gives the checked ids and saves them its own way.
 */
open class HealthConditionsViewModel(protected val repository: ProfileRepository) : AbstractViewModel() {

    sealed interface Content : ViewModelEvent {
        data class Loaded(val conditions: List<HealthCondition>) : Content
        /** Saved: the screen returns the number of checked conditions and closes. */
        data class Saved(val count: Int) : Content
    }

    private var conditions: List<HealthCondition> = emptyList()

    fun load() {
        _uiState.value = UiState.Loading
        launchRequest(viewModelScope) {
            val loaded = repository.getHealthConditions().toList()
            conditions = loaded
            val checked = fetchHealthConditions().toSet()
            loaded.forEach { it.isSelected = it.id.toString() in checked }
            _uiState.value = UiState.ShowContent(Content.Loaded(loaded))
        }
    }

    /** The ids of the checked conditions, as stored. */
    protected open suspend fun fetchHealthConditions(): List<String> =
        conditions.filter { it.isSelected }.map { it.id.toString() }

    protected open suspend fun saveHealthConditions() {
        repository.updateHealthConditions(conditions.toOptionList())
    }

    fun selectedConditions(): List<String> = conditions.filter { it.isSelected }.map { it.id.toString() }

    fun toggle(condition: HealthCondition, checked: Boolean) {
        condition.isSelected = checked
    }

    fun save() {
        _uiState.value = UiState.Loading
        launchRequest(viewModelScope) {
            saveHealthConditions()
            _uiState.value = UiState.ShowContent(Content.Saved(conditions.count { it.isSelected }))
        }
    }
}
